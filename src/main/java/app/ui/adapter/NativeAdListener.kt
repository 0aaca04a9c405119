package app.ui.adapter

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.utils.FileUtils

/**
 * Binds the adapter's shared nativeAd into this holder's adView. The adapter owns the ad; this
 * listener only reads it.
 */
class NativeAdListener(val adapter: VideoAdapter, val holder: VideoAdapter.VideoHolder) :
    AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("Ad Load Failed", adError.message)
    }

    // Called once the native ad has loaded; binds its assets to the holder's ad view.
    override fun onAdLoaded() {
        // Nothing is bound until the adapter holds an ad. The !! two lines down depends on this
        // check.
        if (adapter.nativeAd == null) return
        if (holder.itemView.context == null) return
        val nativeAd = adapter.nativeAd!!
        val view = holder.adView
        FileUtils.populateUnifiedNativeAdView(nativeAd, view)

    }

}
