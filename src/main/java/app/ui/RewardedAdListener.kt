/*
 * Reacts to rewarded ad events in the hashtag screen. Closing the ad or earning its reward reloads
 * the ads, and earning a reward also adds usage. Opening the ad and failing to show it do nothing.
 */
package app.ui

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.brivovel.quicksave.HashTagActivity

class RewardedAdListener(private val activity: HashTagActivity):RewardedAdCallback(){
    override fun onRewardedAdOpened() {

    }

    override fun onRewardedAdClosed() {
        activity.setupHashtagAds()
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        activity.setupHashtagAds()
        // Only an earned reward adds usage, so closing the ad early grants nothing.
        HashTagActivity.addUsage(activity)


    }

    override fun onRewardedAdFailedToShow(adError: AdError) {

    }

}
