/*
 * Reads one purchase's order id, product id, token and state from the billing service's JSON.
 * Inventory creates it, and AdjustComponents posts its token, sku and order id.
 */
package com.brivirel.android.billing.store.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned purchase as the in-app billing service lists it. State 0 is purchased, 1 cancelled,
 * 2 refunded.
 */
public class StoredPurchase {

    private final String orderId;
    private final String sku;
    private final String token;
    private final int state;

    StoredPurchase(JSONObject json) throws JSONException {
        // orderId and purchaseState are optional and default to an empty string and 0; a missing
        // productId or purchaseToken throws JSONException.
        orderId = json.optString("orderId");
        sku = json.getString("productId");
        token = json.getString("purchaseToken");
        state = json.optInt("purchaseState");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public int getState() {
        return state;
    }
}
