/*
 * Two callbacks that InterstitialHelper forwards from either ad network's listener.
 */
package app.ads.listener

/**
 * Events of an interstitial loaded through InterstitialHelper, for either network.
 */
interface InterstitialListener {
    fun onAdClosed()

    fun onAdFailedToLoad()
}
