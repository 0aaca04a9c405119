/*
 * Shows the ViewStoriesActivity interstitial as soon as it finishes loading.
 */
package app.ui

import com.google.android.gms.ads.AdListener
import com.brivovel.quicksave.ViewStoriesActivity

class InterstitialAdListener(private val activity: ViewStoriesActivity) : AdListener() {

    override fun onAdLoaded() {
        // The non-null assertion throws if interstitialAd is null when loading completes.
        activity.interstitialAd!!.show()
    }
}
