/*
 * Handles the load result of a native ad owned by a LeaderboardAdapter. On success it inflates the
 * exit-ad layout, fills it from the owner's nativeAd and places it in one holder's container. A
 * failed load is only logged.
 */
package app.ui.adapter

import android.util.Log
import android.view.View
import app.utils.FileUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.R

class ExitAdListener(val owner:LeaderboardAdapter,val holder:LeaderboardAdapter.AdViewHolder) :AdListener(){
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("Ad Load Failed", adError.message)
    }

    // Called once the native ad has loaded; shows it in the holder's container.
    override fun onAdLoaded() {
        if(owner.nativeAd == null) return
        if(holder.itemView.context == null) return
        val view = View.inflate(holder.itemView.context,R.layout.app_exit_ad_view,null) as UnifiedNativeAdView
        FileUtils.populateUnifiedNativeAdView(owner.nativeAd!!,view)
        // Clearing the container first leaves only one ad view in it if onAdLoaded runs again for
        // this holder.
        holder.adContainer.removeAllViews()
        holder.adContainer.addView(view)
    }
}
