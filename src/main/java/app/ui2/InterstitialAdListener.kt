package app.ui2

import com.google.android.gms.ads.AdListener

/**
 * Holds owner so that Q can reach its mInterstitialAd.
 */
class InterstitialAdListener(val owner: StoryMediaFragment) : AdListener() {

    override fun Q() {
        owner.mInterstitialAd.f()
    }

}
