/*
 * Shows a premium upgrade screen with a looping video, connects to Play Billing and starts a
 * purchase of skuDetails when the buy button is tapped. Purchase updates arrive in
 * purchasesListener and pass through handlePurchase, which hands acknowledgement to
 * PurchaseAckListener. recordGoldPurchase writes the result to the gold_users document keyed by
 * the device id. On creation a referrals lookup for the same device id also runs, with its result
 * delivered on the main thread.
 */
package com.brivovel.quicksave

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatButton

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions

import app.ui.BaseActivity
import app.ui.ReferralCountListener
import app.ui.PurchaseAckListener
import app.ui.BillingSetupListener
import app.ui.PurchaseSuccessListener

class PremiumActivity : BaseActivity() {
    lateinit var billingClient: BillingClient
    var pendingState: Int = 0

    lateinit var skuDetails: SkuDetails
    lateinit var buyButton: AppCompatButton
    var robotVideo: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_new)
        buyButton = findViewById(R.id.btnBuy)
        robotVideo = findViewById(R.id.vidRobot)

        buyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // skuDetails is lateinit, so it must be assigned before a tap reaches here;
                // otherwise reading it throws.
                val billingParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                billingClient.launchBillingFlow(this@PremiumActivity, billingParams)
            }
        })

        // This read and the billing connection below start independently; neither waits for the
        // other.
        val task: Task<DocumentSnapshot> = db.collection("referrals").document(deviceId).get()
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, ReferralCountListener(this))

        // purchasesListener is a property initializer, so it already holds its lambda when
        // onCreate runs. The billing builder requires enablePendingPurchases, or build fails.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(purchasesListener)
            .build()
        billingClient.startConnection(BillingSetupListener(this))
    }

    val purchasesListener: PurchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Log.v("TAG_INAPP", "billingResult responseCode : ${billingResult.responseCode}")
        // Zero is BillingResponseCode.OK; cancellations and errors are only logged, and a null
        // list is ignored.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        Log.v("TAG_INAPP", "handlePurchase : $purchase")
        // Only PURCHASED counts here, so a PENDING purchase is left alone until a later update
        // reports it as PURCHASED.
        val purchaseIsAtLeastBeingProcessed: Boolean = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        val isSuccess = purchaseIsAtLeastBeingProcessed

        // Already acknowledged purchases are skipped, so a redelivered purchase is not
        // acknowledged twice.
        if (isSuccess && !purchase.isAcknowledged) {
            val ackParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            val ackListener = PurchaseAckListener(this, purchase)
            billingClient.acknowledgePurchase(ackParams, ackListener)
        }
    }

    override fun onResume() {
        super.onResume()

        robotVideo?.setZOrderOnTop(true)

        // The URI points at the raw resource by its id inside this package.
        robotVideo?.setVideoURI(Uri.parse("android.resource://${packageName}/${R.raw.robot_anim}"))
        robotVideo?.start()

        // Restarting on completion makes the video loop; each resume sets a new listener that
        // replaces the previous one.
        robotVideo?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                robotVideo?.start()
            }
        })
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS: Int = 0

        @JvmStatic
        fun recordGoldPurchase(activity: PremiumActivity, purchase: Purchase, isGoldMember: Boolean) {
            val data: MutableMap<String, Any?> = HashMap()
            data["device_id"] = activity.deviceId
            data["is_gold_member"] = isGoldMember
            data["purchase_data"] = purchase.toString()
            // Merge keeps any other fields already in the device's document and overwrites only
            // these three.
            val task: Task<Void> = activity.db.collection("gold_users").document(activity.deviceId).set(data, SetOptions.merge())
            // Only a gold result gets a success callback; a non-gold write runs with no listener.
            if (isGoldMember) task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, PurchaseSuccessListener(activity))
        }
    }
}
