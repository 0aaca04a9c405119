/*
 * Receives the Play Billing acknowledgement result for one purchase and logs its response code and
 * debug message. On success it updates the leaderboard score for a gold purchase and records the
 * purchase as acknowledged. On any other code it records the purchase with false.
 */
package app.ui

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brivovel.quicksave.PremiumActivity

class PurchaseAckListener constructor(
    private val activity: PremiumActivity,
    private val mPurchase: Purchase
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val responseCodeAcknowledge: Int = billingResult.responseCode
        val debugMessageAcknowledge: String? = billingResult.debugMessage
        Log.v("TAG_INAPP", "response code: $responseCodeAcknowledge")
        Log.v("TAG_INAPP", "debugMessage : $debugMessageAcknowledge")
        // Zero is BillingResponseCode.OK. Only then does the leaderboard update run, before
        // recordGoldPurchase is called with true.
        if (responseCodeAcknowledge == 0) {
            activity.updateLeaderboardScore(
                AppEvent.GOLD_PURCHASE,
                null
            )
            PremiumActivity.recordGoldPurchase(
                activity,
                mPurchase, true
            )
        } else {
            PremiumActivity.recordGoldPurchase(
                activity,
                mPurchase, false
            )
        }
    }
}
