// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms:play-services-ads, 19.x API).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
