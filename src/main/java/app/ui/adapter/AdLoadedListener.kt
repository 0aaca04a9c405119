/*
 * Stores each loaded native ad on the owning VideoAdapter, replacing any earlier one.
 */
package app.ui.adapter

import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLoadedListener(private val owner: VideoAdapter) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        owner.nativeAd = unifiedNativeAd
    }

}
