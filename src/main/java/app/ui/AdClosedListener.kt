/*
 * When an ad is closed, calls the home activity's showAd and then opens the feed screen with the
 * three stored arguments.
 */
package app.ui

import com.google.android.gms.ads.AdListener
import com.brivovel.quicksave.HomeActivity

internal class AdClosedListener(
    private val activity: HomeActivity,
    private val firstFeedArg: String,
    private val secondFeedArg: String,
    private val thirdFeedArg: String
) : AdListener() {

    override fun onAdClosed() {
        activity.showAd()
        activity.openFeedActivity(firstFeedArg, secondFeedArg, thirdFeedArg)
    }
}
