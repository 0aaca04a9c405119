/*
 * Treats the first started activity as the app entering the foreground and shows a cached app-open
 * ad then. When no ad is cached, that foregrounding only starts a load. Dismissing a shown ad
 * clears the cache and starts the next load, so at most one ad is held at a time. The instance
 * registers itself when constructed and needs no other call.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ui.AppConstants
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an AdMob app-open ad when the app comes to the foreground, only while currentUserName is
 * "false". The ad is fetched on one foregrounding and shown on the next.
 */
class AppOpenManager(private val myApp: MyApp) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    /**
     * Blocks a second show while one ad is on screen; cleared only when the ad is dismissed.
     */
    private var isShowingAd = false
    /**
     * Moving from one activity to another keeps this above zero, because the new activity starts
     * before the old one stops.
     */
    private var startedActivities = 0

    init {
        // Each instance registers itself, so two instances would each count activities and each
        // show an ad.
        myApp.registerActivityLifecycleCallbacks(this)
    }

    private fun fetchAd() {
        // A failed load is ignored; the next foregrounding with no cached ad tries again.
        AppOpenAd.load(
            myApp, "YOUR_AD_UNIT_ID", AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }

                override fun onAppOpenAdFailedToLoad(error: LoadAdError) {}
            })
    }

    private fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd
        if (ad == null) {
            fetchAd()
            return
        }
        if (isShowingAd) {
            return
        }
        isShowingAd = true
        ad.show(activity, object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // A shown app-open ad is not reused, so it is dropped before the next one is
                // fetched.
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }
        })
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        // Only the first started activity means the app came to the foreground.
        if (startedActivities == 1 && AppConstants.currentUserName == "false") {
            showAdIfAvailable(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
