package app.ui2

import com.google.android.gms.ads.AdListener

/**
 * Holds owner so that onAdLoaded can reach its interstitialAd.
 */
class InterstitialAdListener(val owner: StoryMediaFragment) : AdListener() {

    override fun onAdLoaded() {
        owner.interstitialAd.show()
    }

}
