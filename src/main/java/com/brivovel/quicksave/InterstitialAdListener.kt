/*
 * Implements InterstitialListener with callbacks that do nothing on close or load failure.
 */
package com.brivovel.quicksave

import app.ads.listener.InterstitialListener

class InterstitialAdListener : InterstitialListener {
    override fun onAdClosed() {}

    override fun onAdFailedToLoad() {}
}
