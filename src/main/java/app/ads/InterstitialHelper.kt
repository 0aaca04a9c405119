/*
 * Creates and starts interstitial ads from either network and routes each network's callbacks onto
 * one InterstitialListener, so callers handle a closed ad and a failed load the same way. Only
 * dismissal and errors are forwarded; load, display, click and impression events are dropped. The
 * interstitialAd field is shared state that other code sets and reads; neither load method touches
 * it.
 */
package app.ads

import android.content.Context
import app.ads.listener.InterstitialListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError

/**
 * Starts interstitial loads for Audience Network and AdMob. Each load returns the ad at once;
 * callers check that it is loaded before they show it.
 */
object InterstitialHelper {

    /**
     * The AdMob interstitial HomeActivity keeps for the profile search.
     */
    var interstitialAd: InterstitialAd? = null

    fun loadFbInterstitial(placementId: String, context: Context, listener: InterstitialListener): com.facebook.ads.InterstitialAd {
        val ad = com.facebook.ads.InterstitialAd(context, placementId)
        ad.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}

            override fun onInterstitialDismissed(ad: Ad) {
                listener.onAdClosed()
            }

            override fun onError(ad: Ad, adError: AdError) {
                listener.onAdFailedToLoad()
            }

            override fun onAdLoaded(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        })
        // The listener is attached before loadAd, so no callback from this load can arrive
        // unheard.
        ad.loadAd()
        return ad
    }

    fun loadGoogleInterstitial(adUnitId: String, context: Context, listener: InterstitialListener): InterstitialAd {
        val ad = InterstitialAd(context)
        ad.adUnitId = adUnitId
        ad.adListener = object : AdListener() {
            override fun onAdClosed() {
                listener.onAdClosed()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.onAdFailedToLoad()
            }
        }
        // An empty request: no targeting or test-device settings are added.
        ad.loadAd(AdRequest.Builder().build())
        return ad
    }
}
