/*
 * Reacts to the billing client connecting: once setup succeeds it requests details for a single
 * in-app product, and SkuDetailsListener receives the answer and fills the premium screen. A
 * disconnect is only logged, and nothing here reconnects.
 */
package app.ui

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.SkuDetailsParams
import com.brivovel.quicksave.PremiumActivity

internal class BillingSetupListener(
    private val activity: PremiumActivity
) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        Log.v("TAG_INAPP", "Billing client Disconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Zero is the billing library's OK response code; any other result skips the query.
        if (billingResult.responseCode == 0) {
            Log.v("TAG_INAPP", "Setup Billing Done")
            val skuList = ArrayList<String>().also {
                it.add("gramzy_199")
            }
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            activity.billingClient.querySkuDetailsAsync(
                params, SkuDetailsListener(activity)
            )
        }
    }

}
