// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient:billing, 3.x API).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
