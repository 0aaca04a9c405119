/*
 * Stores each delivered native ad on the ScoreAdapter, where AdLoadListener.onAdLoaded reads it.
 */
package app.ui.adapter

import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdLoadedListener(private val adapter: ScoreAdapter) :
UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        adapter.nativeAd = nativeAd
    }
}
