/*
 * Renders a loaded native ad into one ScoreAdapter ad row. On success it inflates the ad layout,
 * fills it from the adapter's stored nativeAd and puts it in the holder's container; on failure it
 * only logs the error.
 */
package app.ui.adapter

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.R
import app.utils.FileUtils

class AdLoadListener(
    private val adapter: ScoreAdapter,
    private val holder: ScoreAdapter.AdHolder
) : AdListener ()
{
    override fun onAdLoaded() {
        // Nothing is shown unless NativeAdLoadedListener has already stored an ad on the adapter.
        if (adapter.nativeAd != null) {
            if (holder.itemView.context != null) {
                val adView = View.inflate(holder.itemView.context, R.layout.app_exit_ad_view, null) as UnifiedNativeAdView
                FileUtils.populateUnifiedNativeAdView(adapter.nativeAd!!, adView)
                // Clearing first keeps a rebound row from stacking several ad views.
                holder.adView.removeAllViews()
                holder.adView.addView(adView)
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("Ad Load Failed", adError.message)
    }
}
