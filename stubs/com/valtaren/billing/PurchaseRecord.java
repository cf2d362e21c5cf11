/*
 * Stand-in for the Play in-app billing helper's purchase record; part of the billing stand-in in this folder
 * (see BillingClient). Its signature is what LicenseManager checks as the licence code. Built only by tests
 * (package-private constructor).
 */
package com.valtaren.billing;

public class PurchaseRecord {
    String sku;
    String orderId;
    String packageName;
    long purchaseTime;
    int purchaseState; // 0 = purchased
    String signature;

    PurchaseRecord(String sku, String orderId, String packageName, long purchaseTime, int purchaseState, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.signature = signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
