/*
 * Holds one SKU's store details parsed from a JSON string, keeping the raw JSON for toString.
 */
package com.valtaren.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String type;
    String price;
    String title;
    String description;
    String json;
    String productId;

    /**
     * skuType is stored in the sku field, and type is read from the JSON's "type" entry. optString
     * gives an empty string for a missing field, while malformed JSON throws JSONException.
     */
    public SkuDetails(String skuType, String jsonSkuDetails) throws JSONException {
        this.sku = skuType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
