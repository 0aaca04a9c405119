/*
 * Ad listener for one ImageWithAdsAdapter ad row that switches between a placeholder and the ad
 * container depending on the load result.
 */
package app.ui.adapter

import android.util.Log
import android.view.View
import app.utils.FileUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.R

class GridAdListener(val adapter: ImageWithAdsAdapter, val holder: ImageWithAdsAdapter.AdViewHolder) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("Ad Load Failed", adError.message)
        // On failure the placeholder takes the row's space instead of an empty container.
        holder.adContainer.visibility = View.GONE
        holder.placeholderView.visibility = View.VISIBLE
    }

    override fun onAdLoaded() {
        // Shows the loaded native ad in the holder's container.
        holder.adContainer.visibility = View.VISIBLE
        holder.placeholderView.visibility = View.GONE
        if (adapter.nativeAd != null && holder.itemView.context != null) {
            // A new view is inflated for each load, and its root must be a UnifiedNativeAdView for
            // the cast below.
            val adView = View.inflate(holder.itemView.context, R.layout.media_item_ad_view, null)

            FileUtils.populateUnifiedNativeAdView(adapter.nativeAd!!, adView as UnifiedNativeAdView)
            // Clearing the container first keeps repeated loads from stacking ad views in it.
            holder.adContainer.removeAllViews()
            holder.adContainer.addView(adView)
        }
    }
}
