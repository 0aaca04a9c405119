/*
 * Reacts to ad-load events for one MediaWithAdsAdapter row. On load it inflates the media ad
 * layout, fills it from the adapter's shared nativeAd, and places it in the row's container. On
 * failure it logs the error and swaps the container for the fallback view.
 */
package app.ui.adapter

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.R
import app.utils.FileUtils

class MediaAdListener(private val adapter: MediaWithAdsAdapter, private val holder: MediaWithAdsAdapter.AdViewHolder) :
    AdListener() {
    override fun onAdLoaded() {

        // Renders only if an ad was already stored. The view is inflated without a parent and
        // replaces whatever adLayout held.
        if (adapter.nativeAd != null && holder.itemView.context!=null) {
            // Inflated with a null parent, so the view gets its layout params only when adLayout
            // adds it.
            val adView = View.inflate(holder.itemView.context,
                R.layout.media_item_ad_view, null) as UnifiedNativeAdView
            FileUtils.populateUnifiedNativeAdView(adapter.nativeAd!!, adView)
            holder.adLayout.removeAllViews()
            holder.adLayout.addView(adView)
            holder.adLayout.removeAllViews()
            holder.adLayout.addView(adView)
        }


    }

    /**
     * On failure the ad container is hidden and adView is shown in its place.
     */
    override fun onAdFailedToLoad(err: LoadAdError) {
        Log.e("Ad Load Failed",err.message)
        holder.adLayout.visibility = View.GONE
        holder.adView.visibility = View.VISIBLE
    }
}
