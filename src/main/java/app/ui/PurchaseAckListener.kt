package app.ui

import android.util.Log
import com.android.billingclient.api.Purchase
import com.brivovel.quicksave.PremiumActivity
import e.d.a.a.b
import e.d.a.a.g

class PurchaseAckListener constructor(
    private val activity: PremiumActivity,
    private val mPurchase: Purchase
) : b {
    /**
     * Code 0 is the billing OK code: the gold event is logged and the purchase recorded as true.
     * Any other code records false without the event.
     */
    override fun a(billingResult: g) {
        val responseCodeAcknowledge: Int = billingResult.a
        val debugMessageAcknowledge: String? = billingResult.b
        Log.v("TAG_INAPP", "response code: $responseCodeAcknowledge")
        Log.v("TAG_INAPP", "debugMessage : $debugMessageAcknowledge")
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
