/*
 * Receives the asynchronous callbacks from Amazon's in-app purchasing service after BillingHelper
 * registers an instance with PurchasingService. Successful purchase and purchase-update callbacks
 * turn each receipt's SKU into a stored license through LicenseManager.grantPurchase, using the
 * context given at construction. User data is kept in fields, and product data is only logged.
 */
package com.valtaren.billing;

import android.content.Context;
import android.util.Log;

import com.valtaren.common.ErrorLogger;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Map;
import java.util.Set;

public class AmazonPurchaseListener implements PurchasingListener {

    /**
     * Filled only by a successful user-data response; stays null after a failed or unsupported
     * one.
     */
    String userId = null;
    String marketplace = null;
    boolean userDataReceived = false;
    Context context = null;

    /**
     * The context is kept for the LicenseManager and ErrorLogger calls, which use it to reach
     * shared preferences and the package name.
     */
    public AmazonPurchaseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                userId = response.getUserData().getUserId();
                marketplace = response.getUserData().getMarketplace();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                final Set<String> unavailableSkus = response.getUnavailableSkus();
                // Only unavailable SKUs are logged; the loop below fetches each available Product
                // without using it.
                for (final String s : unavailableSkus) {
                    Log.v("MyPurchasingListener", "Unavailable SKU:" + s);
                }
                final Map<String, Product> productData = response.getProductData();
                final Set<String> availableSkus = productData.keySet();
                for (final String s : availableSkus) {
                    final Product product = productData.get(s);
                }
                break;
            case FAILED:
                break;
            case NOT_SUPPORTED:
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            Receipt receipt = response.getReceipt();
            // A successful response carries a receipt, and a canceled receipt grants nothing.
            if (!receipt.isCanceled()) {
                LicenseManager.grantPurchase(context, receipt.getSku());
            }
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // This answers getPurchaseUpdates, so each receipt in the response is granted
                // again and logged with its purchase date. Granting the same SKU twice rewrites
                // the same preference key with a new token.
                for (Receipt receipt : response.getReceipts()) {
                    LicenseManager.grantPurchase(context, receipt.getSku());
                    ErrorLogger.log(context, "Amazon Purchase", receipt.getSku(), receipt.getPurchaseDate().toString());
                }
                break;
            case FAILED:
                break;
            case NOT_SUPPORTED:
        }
    }
}
