// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms:play-services-ads, 19.x API):
// a load reports loaded; show reports opened, grants the reward, then reports closed, on the main
// thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        // Every load succeeds; the real ad can report onRewardedAdFailedToLoad instead.
        handler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            handler.post(() -> callback.onRewardedAdFailedToShow(
                    new AdError(2, "The ad is not ready.", "com.google.android.gms.ads")));
            return;
        }
        loaded = false;
        handler.post(() -> {
            callback.onRewardedAdOpened();
            // Fixed reward, granted at once; the real one uses the ad unit's settings once
            // watched.
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
