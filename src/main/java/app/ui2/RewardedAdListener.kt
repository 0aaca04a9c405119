package app.ui2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback

/**
 * Rewarded ad callback for [HashtagGeneratorFragment]:
 *  - a() → loadHashtagAd()
 *  - e() → loadHashtagAd(); refundHashtagUse()
 */
class RewardedAdListener(
    private val host: HashtagGeneratorFragment
) : RewardedAdCallback() {

    override fun a() {
        host.loadHashtagAd()
    }

    override fun e(reward: RewardItem) {
        host.loadHashtagAd()
        HashtagGeneratorFragment.refundHashtagUse(host)
    }

    override fun c(adError: AdError) {
        // no‑op
    }

    override fun d() {
        // no‑op
    }
}
