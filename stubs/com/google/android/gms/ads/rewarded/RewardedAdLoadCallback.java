// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (com.google.android.gms:play-services-ads, 19.x API).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError error) {
    }
}
