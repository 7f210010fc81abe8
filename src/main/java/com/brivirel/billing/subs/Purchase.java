/*
 * Turns one purchase entry from the billing service's JSON into an immutable holder of order id,
 * product id and purchase token. fromJson is the only way to build one, and it returns null, after
 * logging the exception, when the text is not JSON or lacks a required field.
 */
package com.brivirel.billing.subs;

import com.brivirel.billing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned purchase as the in-app billing service lists it (INAPP_PURCHASE_DATA_LIST).
 */
public class Purchase {

    private final String orderId;
    private final String productId;
    private final String purchaseToken;

    private Purchase(String orderId, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /** Null for data that is not a purchase. */
    public static Purchase fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // orderId may be missing, which gives an empty string, while a missing productId or
            // purchaseToken throws JSONException and so yields null.
            return new Purchase(object.optString("orderId"), object.getString("productId"),
                    object.getString("purchaseToken"));
        } catch (JSONException e) {
            Logger.logException(e);
            return null;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
