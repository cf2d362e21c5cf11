/*
 * Chooses between Amazon's purchasing service and a Google Play BillingClient by installer
 * package, and routes the outcome of both into LicenseManager. initialize must run first. On
 * Amazon it registers AmazonPurchaseListener and requests purchase history. On Google it builds a
 * BillingClient whose setup callback queries inventory, and that query restores licenses.
 * purchaseFull starts a purchase in the matching store. On Google the host Activity must forward
 * its results through handleActivityResult so that purchaseListener runs. The listeners share
 * setupComplete, premiumPurchased and both contexts with the rest of the class.
 */
package com.valtaren.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valtaren.common.BaseApplication;
import com.valtaren.common.ErrorLogger;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

// dual store for amazon and google

public class BillingHelper {
    /**
     * Null until startSetup runs; the Google-path methods check it before use.
     */
    BillingClient helper;
    Boolean setupComplete = false;
    Boolean premiumPurchased = false;
    /**
     * Activity context from the last initialize call, used for toasts; appContext is used for
     * logging and license storage.
     */
    Context activityContext = null;
    Context appContext = null;

    static Boolean initialized = false;

    /**
     * getInstallerPackageName returns null when the installer is unknown, so toString throws. The
     * catch leaves s empty and the result false, which sends the app down the Google path.
     */
    public static boolean isAmazonInstall(Context token) {
        String s = "";
        try {
            s = s + token.getPackageManager().getInstallerPackageName(token.getPackageName()).toString();
        } catch (Exception e) {}

        return s.contains("com.amazon.venezia");
    }

    public static BillingHelper getInstance(Context token) {
        return ((BaseApplication) token.getApplicationContext()).getBillingHelper();
    }


    /**
     * A failed query sets premiumPurchased false. Any successful one sets it true and hands the
     * whole inventory to LicenseManager, which rewrites the stored licenses from it.
     */
    BillingClient.QueryInventoryFinishedListener inventoryListener = new BillingClient.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, PurchaseInventory inv) {
            if (result.isFailure()) {
                premiumPurchased = false;
            }
            else {
                premiumPurchased = true;
                LicenseManager.restorePurchases(appContext, inv);
            }
        }
    };

    BillingClient.OnSetupFinishedListener setupListener = new BillingClient.OnSetupFinishedListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
            if (!result.isSuccess()) {
                setupComplete = false;
                ErrorLogger.log(appContext, "MarketHelper", "V3 MarketSetup", "Error: "+result.getMessage());
            } else {
                setupComplete = true;
                // Setup success triggers the first inventory query, passing false as its first
                // argument.
                try {queryPurchases(activityContext, Boolean.valueOf(false));} catch (Exception e) {e.printStackTrace(); ErrorLogger.log(appContext, "MarketHelper", "V3 MarketQueryError", ""+e.getMessage());}
                ErrorLogger.log(appContext, "MarketHelper", "V2 MarketSetup", "Success: "+result.getMessage());
            }
        }
    };

    BillingClient.OnPurchaseFinishedListener purchaseListener = new BillingClient.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, PurchaseRecord purchase)
        {
            // Results that arrive when helper is null are dropped.
            if (helper == null) return;

            if (result.isFailure()) {
                // Response 7 gets an 'already owned' toast, -1005 gets no toast, and any other
                // code shows the result; all three cases are still logged.
                if (result.getResponse() == 7) {
                    showToast("Item already owned.");
                }
                else if (result.getResponse() == -1005) {
                    // no message for this response code
                } else {
                    showToast("Error purchasing: " + result);
                }
                ErrorLogger.log(appContext, "MarketHelper: " + appContext.getPackageName(), "V3 Purchase Failure", "code: " + result);
            }
            else if (!isAuthentic(purchase)) {
                showToast("Error purchasing. Authenticity verification failed.");
                ErrorLogger.log(appContext, "MarketHelper: " + purchase.getPackageName(), "V3" + purchase.getSku(), "Verif failed - order:" + purchase.getOrderId());
            }

            else {
                LicenseManager.grantPurchase(appContext, purchase.getSku());

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(purchase.getPurchaseTime());

                ErrorLogger.log(appContext, "MarketHelper: " + purchase.getPackageName(), "V3 " + purchase.getSku(),
                        "state:" +purchase.getPurchaseState()+" order:"+purchase.getOrderId() +" time:" + cal.getTime().toString());
            }
        }
    };


    void registerAmazonListener(Context context) {
        // Registers with the application context, then requests user data and the full purchase
        // history (reset true); the replies arrive in AmazonPurchaseListener. setupComplete is set
        // at once, without waiting for them.
        PurchasingListener purchasingListener = new AmazonPurchaseListener(context);
        PurchasingService.registerListener(context.getApplicationContext(), purchasingListener);
        RequestId gu = PurchasingService.getUserData();
        RequestId pr = PurchasingService.getPurchaseUpdates(true);
        this.setupComplete = true;
    }
    /**
     * Requests the full purchase history again; the receipts are granted in
     * AmazonPurchaseListener.onPurchaseUpdatesResponse.
     */
    void restoreAmazon(Context context) {
        final Set<String> productSkus = new HashSet<String>();
        productSkus.add(LicenseManager.getFullAppSku(context));
        RequestId pd = PurchasingService.getPurchaseUpdates(true);
    }

    public void initialize(Context context) {
        activityContext = context;
        appContext = context.getApplicationContext();

        // When an earlier BillingClient has finished setup, setupComplete is cleared. The Google
        // branch below then builds a fresh client through startSetup instead of only querying.
        if (helper != null && helper.isSetupDone)
            this.setupComplete = false; // setup was already done, so the market is checked again

        if (isAmazonInstall(context)) {
            if (!this.setupComplete)
                registerAmazonListener(context);
            else
                restoreAmazon(context);
        }
        else {
            if (this.setupComplete && helper != null)
                queryPurchases(context, Boolean.valueOf(true));
            else startSetup(context);
        }
    }

    public void purchaseFull(Activity activity) {
        if (isAmazonInstall(activity)) {
            // Amazon purchases are asynchronous: the result reaches
            // AmazonPurchaseListener.onPurchaseResponse, and only the request id is logged here.
            RequestId pu = PurchasingService.purchase(LicenseManager.getFullAppSku(activity));
            ErrorLogger.log(activity, "MarketHelper", "Purchase Full Try", "amazon: " + pu.toString());
        }
        else {
            try {
                if (activity != null && helper != null) {
                    // Passes request code 10001 and a fresh LicenseManager token as the payload;
                    // the outcome arrives in purchaseListener.
                    helper.launchPurchaseFlow(activity, LicenseManager.getFullAppSku(appContext), 10001, purchaseListener, LicenseManager.createPurchaseToken(appContext));
                    ErrorLogger.log(activity, "MarketHelper", "Purchase Full Try", "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(activity, "MarketHelper", "Purchase Full Error", "google: " + e.getMessage());
                showToast(e.getMessage());
                // A launch failure marks setup incomplete, so the next initialize on Google runs
                // startSetup again.
                setupComplete = false;
            }
        }
    }

    void startSetup(Context context) {
        // Each call replaces helper with a new client keyed by this app's public key;
        // setupListener receives the setup result.
        helper = new BillingClient(context, LicenseManager.getPublicKey(context));
        helper.enableDebugLogging(true);
        try {
            helper.startSetup(setupListener);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(context, "MarketHelper", "V3HelperStartUpError", ""+e.getMessage());
        }
    }

    /**
     * always is unboxed and passed as the first argument of queryInventoryAsync. A null context or
     * helper skips the query without any log.
     */
    void queryPurchases(Context context, Boolean always) {
        try {
            if (context != null && helper != null)
                helper.queryInventoryAsync(always.booleanValue(), inventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(context, "MarketHelper", "HelperQueryPurchases", "" + e.getMessage());
        }
    }

    void showToast(String msg) {
        Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the signature, read as a decimal long, passes isValidLicenseCode. A
     * null or non-numeric signature makes Long.valueOf throw, and this method does not catch it.
     */
    boolean isAuthentic(PurchaseRecord purchase) {
        boolean purchaseAuthentic = false;

        String signature = purchase.getSignature();
        purchaseAuthentic = LicenseManager.isValidLicenseCode(signature);

        return purchaseAuthentic;
    }

    /**
     * Returns false when helper is null, when helper does not handle the request, or when it
     * throws.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        boolean handled = false;
        try {
            if (helper!= null && helper.handleActivityResult(requestCode, resultCode, data)) {
                handled = true;
            }
        } catch (Exception e) {
        }
        return handled;
    }
}
