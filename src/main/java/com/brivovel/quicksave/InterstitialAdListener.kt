package com.brivovel.quicksave

/**
 * Both overrides are empty, so these callbacks have no effect.
 */
class InterstitialAdListener : i0.a.a.c.b {
    override fun b() {}

    override fun p() {}
}
