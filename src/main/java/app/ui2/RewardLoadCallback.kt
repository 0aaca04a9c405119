/*
 * Rewarded-ad load callback that ignores both load success and load failure.
 */
package app.ui2

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardLoadCallback : RewardedAdLoadCallback() {
    override fun onRewardedAdLoaded() {}
    override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
    }
}
