/*
 * Stand-in for the Play in-app billing helper's inventory (owned purchases by sku); part of the billing stand-in
 * in this folder (see BillingClient). The stand-in store fills it only from the tests' hook.
 */
package com.valtaren.billing;

import java.util.HashMap;
import java.util.Map;

public class PurchaseInventory {
    Map<String, PurchaseRecord> purchases = new HashMap<String, PurchaseRecord>();

    void addPurchase(PurchaseRecord p) {
        purchases.put(p.getSku(), p);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public PurchaseRecord getPurchase(String sku) {
        return purchases.get(sku);
    }
}
