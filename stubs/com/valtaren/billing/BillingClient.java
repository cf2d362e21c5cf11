/*
 * Stand-in for the Play in-app billing helper (the store's sample helper around its billing service, which cannot
 * be had here). It answers as a store where nothing was bought: setup succeeds, the inventory holds no purchase,
 * and a purchase flow fails (billing unavailable). Answers are given at once, on the caller's thread.
 * Only code among the tests may make it report a purchase, through the package-private hook ownedPurchase.
 */
package com.valtaren.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingClient {
    /** Response codes of the billing service. */
    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Test hook: a purchase the stand-in store reports as owned (inventory) and as bought (purchase flow of its sku).
     * Null = nothing bought. Package-private: set only by tests in this package.
     */
    static PurchaseRecord ownedPurchase = null;

    public boolean isSetupDone = false;

    Context context;
    String publicKey;
    boolean debugLogging = false;

    public BillingClient(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    void logDebug(String msg) {
        if (debugLogging) Log.d("BillingClient", msg);
    }

    public void startSetup(OnSetupFinishedListener listener) {
        if (isSetupDone) throw new IllegalStateException("Billing helper is already set up.");
        isSetupDone = true;
        logDebug("Setup successful.");
        if (listener != null) listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        if (!isSetupDone) throw new IllegalStateException("Billing helper is not set up.");
        PurchaseInventory inventory = new PurchaseInventory();
        if (ownedPurchase != null) inventory.addPurchase(ownedPurchase);
        logDebug("Inventory refresh successful.");
        if (listener != null) listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        if (!isSetupDone) throw new IllegalStateException("Billing helper is not set up.");
        logDebug("Purchase flow for " + sku);
        if (listener == null) return;
        if (ownedPurchase != null && ownedPurchase.getSku().equals(sku)) {
            listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), ownedPurchase);
        } else {
            listener.onPurchaseFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
        }
    }

    /** No purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, PurchaseInventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, PurchaseRecord info);
    }
}
