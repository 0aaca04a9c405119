/*
 * Receives the product details requested by BillingSetupListener. Each non-null entry is stored on
 * the premium activity, and its price is shown in tvAmount followed by "(Lifetime)".
 */
package app.ui

import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.brivovel.quicksave.PremiumActivity
import com.brivovel.quicksave.R

internal class SkuDetailsListener(
    private val activity: PremiumActivity
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, list: List<SkuDetails?>?) {
        if (billingResult.responseCode == 0 && !list.isNullOrEmpty()) {
            // With several entries, each one overwrites the previous, so the last non-null entry
            // stays in skuDetails and on screen; the whole list is logged once per entry.
            for (skuDetails in list) {
                Log.v("TAG_INAPP", "skuDetailsList : $list")
                if (skuDetails != null) {
                    activity.skuDetails = skuDetails
                    val tvAmount: AppCompatTextView = activity.findViewById(R.id.tvAmount)
                    tvAmount.text = "${skuDetails.price} (Lifetime)"
                }
            }
        }
    }

}
