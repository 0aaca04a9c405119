/*
 * The loaded-ad callback for MediaWithAdsAdapter. MediaAdListener's onAdLoaded renders the row
 * from the field set here.
 */
package app.ui.adapter

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Stores the loaded ad on the adapter. A null ad throws at !!.
 */
class MediaAdLoadedListener (private val adapter: MediaWithAdsAdapter) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd?) {
        adapter.nativeAd = unifiedNativeAd!!
    }
}
