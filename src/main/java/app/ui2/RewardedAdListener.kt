/*
 * Keeps the hashtag fragment supplied with rewarded ads. A new ad is requested after every close
 * and after every earned reward. Only an earned reward also calls refundHashtagUse, and failed
 * shows and openings do nothing.
 */
package app.ui2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback

/**
 * Rewarded ad callback for [HashtagGeneratorFragment]:
 *  - onRewardedAdClosed() → loadHashtagAd()
 *  - onUserEarnedReward() → loadHashtagAd(); refundHashtagUse()
 */
class RewardedAdListener(
    private val host: HashtagGeneratorFragment
) : RewardedAdCallback() {

    override fun onRewardedAdClosed() {
        host.loadHashtagAd()
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        host.loadHashtagAd()
        HashtagGeneratorFragment.refundHashtagUse(host)
    }

    override fun onRewardedAdFailedToShow(adError: AdError) {
        // no‑op
    }

    override fun onRewardedAdOpened() {
        // no‑op
    }
}
