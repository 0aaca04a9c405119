/*
 * Registered by ImageWithAdsAdapter as the loader's native ad callback on every ad-slot bind. It
 * draws nothing itself.
 */
package app.ui.adapter

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Each loaded ad replaces nativeAd on the adapter, which all grid ad slots share.
 */
class GridAdLoadedListener(val adapter: ImageWithAdsAdapter) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        adapter.nativeAd = ad
    }
}
