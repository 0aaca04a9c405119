package com.brivovel.quicksave

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatButton

import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors

import app.ui.MainActivity2
import app.ui.ReferralCountListener
import app.ui.PurchaseAckListener
import app.ui.BillingSetupListener
import app.ui.PurchaseSuccessListener
import e.d.a.a.a
import e.d.a.a.a0_2
import e.d.a.a.c
import e.d.a.a.d
import e.d.a.a.e0_2
import e.d.a.a.f
import e.d.a.a.g
import e.d.a.a.h
import e.d.a.a.k
import e.d.a.a.l
import e.d.a.a.m
import e.d.a.a.s
import e.j.b.d.m.u_2
import e.j.e.a0.z_2

import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PremiumActivity : MainActivity2() {
    lateinit var billingClient: c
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
                val skusToUpdate = ArrayList<SkuDetails>()
                skusToUpdate.add(skuDetails)
                if (skusToUpdate.isEmpty()) {
                    throw IllegalArgumentException("SkuDetails must be provided.")
                }
                for (sku in skusToUpdate) {
                    if (sku == null) {
                        throw IllegalArgumentException("SKU cannot be null.")
                    }
                }
                if (skusToUpdate.size > 1) {
                    val leadSku = skusToUpdate[0]
                    val leadType = leadSku.b()
                    for (sku in skusToUpdate) {
                        if (leadType != sku.b()) {
                            throw IllegalArgumentException("SKUs should have the same type.")
                        }
                    }
                    val leadPackage = leadSku.c()
                    if (TextUtils.isEmpty(leadPackage)) {
                        for (sku in skusToUpdate) {
                            if (!TextUtils.isEmpty(sku.c())) {
                                throw IllegalArgumentException("All SKUs must have the same package name.")
                            }
                        }
                    } else {
                        for (sku in skusToUpdate) {
                            if (leadPackage != sku.c()) {
                                throw IllegalArgumentException("All SKUs must have the same package name.")
                            }
                        }
                    }
                }
                val billingParams = f(null)
                billingParams.a = null
                billingParams.d = null
                billingParams.b = null
                billingParams.c = null
                billingParams.e = 0
                billingParams.f = skusToUpdate
                billingParams.g = false

                val client = billingClient as d
                if (!client.a()) {
                    client.b(s.l)
                    return
                }
                val skuList = ArrayList<SkuDetails>()
                skuList.addAll(billingParams.f)
                val firstSku = skuList[0]
                val skuType = firstSku.b()
                if (skuType == "subs" && !client.h) {
                    zzb.f("BillingClient", "Current client doesn't support subscriptions.")
                    client.b(s.n)
                    return
                }
                val isUpdate = billingParams.b != null
                if (isUpdate && !client.i) {
                    zzb.f("BillingClient", "Current client doesn't support subscriptions update.")
                    client.b(s.o)
                    return
                }
                var allHavePackage = true
                for (sku in billingParams.f) {
                    if (sku.c().isEmpty()) {
                        allHavePackage = false
                        break
                    }
                }
                // Extra buy-intent parameters need a client that supports them
                if ((billingParams.g || billingParams.a != null || billingParams.d != null
                            || billingParams.e != 0 || allHavePackage) && !client.j
                ) {
                    zzb.f("BillingClient", "Current client doesn't support extra params for buy intent.")
                    client.b(s.h)
                    return
                }
                var skuNames = ""
                for (index in 0 until skuList.size) {
                    skuNames = skuNames + skuList[index].toString()
                    if (index < skuList.size - 1) {
                        skuNames = "$skuNames, "
                    }
                }
                zzb.c("BillingClient", "Constructing buy intent for $skuNames, item type: $skuType")

                val future: Future<*>? = if (client.j) {
                    val buyExtras = Bundle()
                    buyExtras.putString("playBillingLibraryVersion", client.b)
                    if (billingParams.e != 0) {
                        buyExtras.putInt("prorationMode", billingParams.e)
                    }
                    if (!TextUtils.isEmpty(billingParams.a)) {
                        buyExtras.putString("accountId", billingParams.a)
                    }
                    if (!TextUtils.isEmpty(billingParams.d)) {
                        buyExtras.putString("obfuscatedProfileId", billingParams.d)
                    }
                    if (billingParams.g) {
                        buyExtras.putBoolean("vr", true)
                    }
                    if (!TextUtils.isEmpty(billingParams.b)) {
                        buyExtras.putStringArrayList("skusToReplace", ArrayList(Arrays.asList(billingParams.b)))
                    }
                    if (!TextUtils.isEmpty(billingParams.c)) {
                        buyExtras.putString("oldSkuPurchaseToken", billingParams.c)
                    }
                    if (client.k && client.n) {
                        buyExtras.putBoolean("enablePendingPurchases", true)
                    }
                    if (!firstSku.b.optString("skuDetailsToken").isEmpty()) {
                        buyExtras.putString("skuDetailsToken", firstSku.b.optString("skuDetailsToken"))
                    }
                    if (!TextUtils.isEmpty(firstSku.c())) {
                        buyExtras.putString("skuPackageName", firstSku.c())
                    }
                    if (!TextUtils.isEmpty(null)) {
                        buyExtras.putString("accountName", null)
                    }
                    if (skuList.size > 1) {
                        val additionalSkus = ArrayList<String>(skuList.size - 1)
                        for (index in 1 until skuList.size) {
                            additionalSkus.add(skuList[index].a())
                        }
                        buyExtras.putStringArrayList("additionalSkus", additionalSkus)
                    }
                    val apiVersion = if (client.k) 9 else if (billingParams.g) 7 else 6
                    client.c(l(client, apiVersion, firstSku, skuType, billingParams, buyExtras), 5000L, null)
                } else if (isUpdate) {
                    client.c(k(client, billingParams, firstSku), 5000L, null)
                } else {
                    client.c(m(client, firstSku, skuType), 5000L, null)
                }

                try {
                    val buyBundle = future!!.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                    val responseCode = zzb.a(buyBundle, "BillingClient")
                    val debugMessage = zzb.e(buyBundle, "BillingClient")
                    if (responseCode != 0) {
                        zzb.f("BillingClient", "Unable to buy item, Error response code: $responseCode")
                        val resultBuilder = g.a()
                        resultBuilder.a = responseCode
                        resultBuilder.b = debugMessage
                        val result = resultBuilder.a()
                        client.d_4.b.a.a(result, null)
                        return
                    }
                    val intent = Intent(this@PremiumActivity, ProxyBillingActivity::class.java)
                    intent.putExtra("result_receiver", client.p)
                    intent.putExtra("BUY_INTENT", buyBundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
                    startActivity(intent)
                } catch (exception: Exception) {
                    if (exception is TimeoutException || exception is CancellationException) {
                        zzb.f(
                            "BillingClient",
                            "Time out while launching billing flow: ; for sku: $skuNames; try to reconnect"
                        )
                        client.b(s.m)
                    } else {
                        zzb.f(
                            "BillingClient",
                            "Exception while launching billing flow: ; for sku: $skuNames; try to reconnect"
                        )
                        client.b(s.l)
                    }
                    return
                }
            }
        })

        val task: Task<e.j.e.a0.g> = db.a("referrals").d(deviceId).a()
        (task as u_2<e.j.e.a0.g>).h(TaskExecutors.a, ReferralCountListener(this))

        val updatesListener: h? = purchasesListener
        if (updatesListener == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        val client = d(true, this, updatesListener)
        billingClient = client

        val setupListener = BillingSetupListener(this)
        if (client.a()) {
            zzb.c("BillingClient", "Service connection is valid. No need to re-initialize.")
            setupListener.a(s.k)
            return
        }
        val connectionState = client.a
        if (connectionState == 1) {
            zzb.f("BillingClient", "Client is already in the process of connecting to billing service.")
            setupListener.a(s.d)
        } else if (connectionState == 3) {
            zzb.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
            setupListener.a(s.l)
        } else {
            client.a = 1
            val broadcastManager = client.d_4
            val updatesReceiver = broadcastManager.b
            val receiverContext: Context = broadcastManager.a
            val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            if (!updatesReceiver.b) {
                receiverContext.registerReceiver(updatesReceiver.c.b, filter)
                updatesReceiver.b = true
            }
            zzb.c("BillingClient", "Starting in-app billing setup.")
            client.g = client.a(setupListener, null)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val services: List<ResolveInfo>? = client.e_4.packageManager.queryIntentServices(intent, 0)
            if (services != null && services.isNotEmpty()) {
                val serviceInfo: ServiceInfo? = services[0].serviceInfo
                if (serviceInfo != null) {
                    val servicePackage = serviceInfo.packageName
                    val serviceName = serviceInfo.name
                    if ("com.android.vending" == servicePackage && serviceName != null) {
                        val component = ComponentName(servicePackage, serviceName)
                        val bindIntent = Intent(intent)
                        bindIntent.component = component
                        bindIntent.putExtra("playBillingLibraryVersion", client.b)
                        if (client.e_4.bindService(bindIntent, client.g, 1)) {
                            zzb.c("BillingClient", "Service was bonded successfully.")
                            return
                        }
                        zzb.f("BillingClient", "Connection to Billing service is blocked.")
                    } else {
                        zzb.f("BillingClient", "The device doesn't have valid Play Store.")
                    }
                }
            }
            client.a = 0
            zzb.c("BillingClient", "Billing service unavailable on device.")
            setupListener.a(s.c)
        }
    }

    val purchasesListener: h = h { billingResult, purchases ->
        Log.v("TAG_INAPP", "billingResult responseCode : ${billingResult.a}")
        if (billingResult.a == 0 && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        Log.v("TAG_INAPP", "handlePurchase : $purchase")
        val purchaseIsAtLeastBeingProcessed: Boolean = purchase.c.optInt("purchaseState", 1) != 4
        val isSuccess = purchaseIsAtLeastBeingProcessed

        if (isSuccess && !purchase.c.optBoolean("acknowledged", true)) {
            val ackParams = a(null)
            val purchaseToken: String? = purchase.c.optString("token", purchase.c.optString("purchaseToken"))
            if (purchaseToken == null) {
                throw IllegalArgumentException("Purchase token must be set")
            }
            ackParams.a = purchaseToken
            val ackListener = PurchaseAckListener(this, purchase)
            val client = billingClient as d
            if (!client.a()) {
                ackListener.a(s.l)
                return
            }
            if (TextUtils.isEmpty(ackParams.a)) {
                zzb.f("BillingClient", "Please provide a valid purchase token.")
                ackListener.a(s.i)
                return
            }
            if (!client.k) {
                ackListener.a(s.b)
                return
            }
            if (client.c(a0_2(client, ackParams, ackListener), 30000L, e0_2(ackListener)) == null) {
                ackListener.a(client.e())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        robotVideo?.setZOrderOnTop(true)

        robotVideo?.setVideoURI(Uri.parse("android.resource://${packageName}/${R.raw.robot_anim}"))
        robotVideo?.start()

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
            val task: Task<Void> = activity.db.a("gold_users").d(activity.deviceId).b(data, z_2.c)
            (task as u_2<Void>).h(TaskExecutors.a, PurchaseSuccessListener(activity))
        }
    }
}
