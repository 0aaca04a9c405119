/*
 * Stores each loaded native ad on the BigImageAdapter, replacing the previous one.
 */
package app.ui.adapter

import com.google.android.gms.ads.formats.UnifiedNativeAd

class BigAdLoadedListener(val adapter: BigImageAdapter) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        adapter.nativeAd = ad
    }
}
