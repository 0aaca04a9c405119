// Stand-in for Google Mobile Ads' AppOpenAd (com.google.android.gms:play-services-ads, 19.x API): a
// load reports a placeholder ad loaded; show reports shown, then dismissed, on the main thread.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            final AppOpenAdLoadCallback loadCallback) {
        // Always loads, ignoring all arguments; the real load can fail through
        // onAppOpenAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAppOpenAdLoaded(new PlaceholderAppOpenAd()));
    }

    public abstract void show(Activity activity, FullScreenContentCallback callback);

    private static final class PlaceholderAppOpenAd extends AppOpenAd {
        @Override
        public void show(Activity activity, final FullScreenContentCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    // Dismissal comes at once; the real ad waits for the user to close it.
                    callback.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}
