package app.ui.adapter

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.brivovel.quicksave.R

/**
 * Binds the adapter's shared nativeAd into this holder's adView. The adapter owns the ad; this
 * listener only reads it.
 */
class NativeAdListener(val adState: VideoAdapter, val holder: VideoAdapter.VideoHolder) :
    AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("Ad Load Failed", adError.message)
    }

    // Called once the native ad has loaded; binds its assets to the holder's ad view.
    override fun onAdLoaded() {
        // Nothing is bound until the adapter holds an ad. The !! two lines down depends on this
        // check.
        if (adState.nativeAd == null) return
        if (holder.itemView.context == null) return
        val nativeAd = adState.nativeAd!!
        val view = holder.adView
        // Every asset view is registered on the ad view here, before setNativeAd at the end, so
        // the ad view has all of them when the ad is assigned.
        view.mediaView = view.findViewById(R.id.ad_media)
        view.headlineView = view.findViewById(R.id.ad_headline)
        view.bodyView = view.findViewById(R.id.ad_body)
        view.callToActionView = view.findViewById(R.id.ad_call_to_action)
        view.iconView = view.findViewById(R.id.ad_app_icon)
        view.priceView = view.findViewById(R.id.ad_price)
        view.starRatingView = view.findViewById(R.id.ad_stars)
        view.storeView = view.findViewById(R.id.ad_store)
        view.advertiserView = view.findViewById(R.id.ad_advertiser)

        (view.headlineView as TextView).text = nativeAd.headline
        // Set with no null check, unlike the optional assets below.
        view.mediaView.setMediaContent(nativeAd.mediaContent)


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the slot's space so the layout doesn't shift. Only the icon
            // collapses with GONE.
            view.bodyView.visibility = View.INVISIBLE
        } else {
            view.bodyView.visibility = View.VISIBLE
            (view.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            view.callToActionView.visibility = View.INVISIBLE
        } else {
            view.callToActionView.visibility = View.VISIBLE
            (view.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            view.iconView.visibility = View.GONE
        } else {
            (view.iconView as ImageView).setImageDrawable(
                nativeAd.icon!!.drawable
            )
            view.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            view.priceView.visibility = View.INVISIBLE
        } else {
            view.priceView.visibility = View.VISIBLE
            (view.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            view.storeView.visibility = View.INVISIBLE
        } else {
            view.storeView.visibility = View.VISIBLE
            (view.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            view.starRatingView.visibility = View.INVISIBLE
        } else {
            (view.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            view.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            view.advertiserView.visibility = View.INVISIBLE
        } else {
            (view.advertiserView as TextView).text = nativeAd.advertiser
            view.advertiserView.visibility = View.VISIBLE
        }
        // Assign native ad object to the native view.
        view.setNativeAd(nativeAd)

    }

}
