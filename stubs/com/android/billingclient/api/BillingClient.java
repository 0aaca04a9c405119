// Stand-in for Play Billing (com.android.billingclient:billing, 3.x API). It answers unpaid: the
// connection succeeds, a details query lists each product id asked for (a plain title and price), there
// are no purchases, and the billing flow reports that the user cancelled. Only a test's own call of
// setTestPurchases gives purchases (the flow then reports them), to reach the acknowledge path.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Billing, where onBillingSetupFinished and onBillingServiceDisconnected report the
 * real service, this stub is ready at once, always reports OK on connection, and never calls
 * onBillingServiceDisconnected.
 */
public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // For tests only: the purchases this account holds.
    public static void setTestPurchases(List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            testPurchases.addAll(purchases);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * The details are made up for each id asked for, all at the same fixed price. Play Billing
     * returns only the products set up for the app.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                found.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("price", "$1.99").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * The activity is ignored and no purchase screen is shown: with no matching test purchase, the
     * listener is told the user cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> owned = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getSku().equals(params.getSkuDetails().getSku())) {
                    owned.add(purchase);
                }
            }
        }
        handler.post(() -> {
            if (owned.isEmpty()) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), owned);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * The type is ignored here, so every test purchase comes back whatever type is asked for.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (testPurchases) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(testPurchases));
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (testPurchases) {
            for (int i = 0; i < testPurchases.size(); i++) {
                Purchase purchase = testPurchases.get(i);
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        testPurchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        code = BillingResponseCode.OK;
                    } catch (JSONException e) {
                        code = BillingResponseCode.ERROR;
                    }
                }
            }
        }
        final BillingResult billingResult = result(code, "");
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing 3.x also throws here unless enablePendingPurchases was called and a context
         * was given; this stub checks only the listener.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
