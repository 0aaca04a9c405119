/*
 * Implements both interstitial ad callbacks with empty bodies, ignoring those events.
 */
package app.ui

import app.ads.listener.InterstitialListener

internal class EmptyBillingCallbacks : InterstitialListener {
    override fun onAdClosed() {}
    override fun onAdFailedToLoad() {}
}
