/*
 * Each new ad overwrites the previous one on the adapter, so readers always see the latest load.
 * No view is touched here.
 */
package app.ui.adapter

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Only stores the loaded ad on the owner, where ExitAdListener reads it.
 */
class LeaderboardAdLoadedListener(val owner:LeaderboardAdapter) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        owner.nativeAd = unifiedNativeAd
    }
}
