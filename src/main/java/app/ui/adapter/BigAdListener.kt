/*
 * Ad listener for one BigImageAdapter ad row; load failures are only logged, and a successful load
 * fills that row's adView.
 */
package app.ui.adapter

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.utils.FileUtils

class BigAdListener(val adapter: BigImageAdapter, val holder: BigImageAdapter.BigImageViewHolder) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("Ad Load Failed", adError.message)
    }

    override fun onAdLoaded() {

        // Only BigAdLoadedListener sets nativeAd, so if it is still null here the row is left
        // unpopulated.
        if (adapter.nativeAd != null && holder.itemView.context != null) {
            val nativeAd = adapter.nativeAd!!
            val adView = holder.adView
            FileUtils.populateUnifiedNativeAdView(nativeAd, adView)
        }
    }
}
