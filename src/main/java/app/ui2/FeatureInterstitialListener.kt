/*
 * Forwards interstitial ad events to the HomeFragment it was built with, and holds that fragment
 * for its whole lifetime.
 */
package app.ui2

import app.ads.listener.InterstitialListener

/**
 * onAdFailedToLoad returns without touching the fragment. Only onAdClosed acts on it.
 */
class FeatureInterstitialListener(private val fragment: HomeFragment) : InterstitialListener {
    override fun onAdClosed() {
        fragment.startActivity(null)
    }

    override fun onAdFailedToLoad() {
        return
    }
}
