package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test-only access to the Play Billing stand-in: makes its purchase flows end bought, and puts a
 * bought product in its store. Main code never does either.
 */
public final class PaidStore {

    private PaidStore() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
        if (!paid) {
            synchronized (BillingClient.owned) {
                BillingClient.owned.clear();
            }
        }
    }

    /** An owned, acknowledged purchase of the product. */
    public static void own(String sku, String type) throws JSONException {
        Purchase purchase = new Purchase(new JSONObject()
                .put("orderId", "GPA.test-" + sku)
                .put("packageName", "com.brivirel.mandala.coloring.book")
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", "token-" + sku)
                .put("acknowledged", true)
                .toString(), "");
        purchase.type = type;
        synchronized (BillingClient.owned) {
            BillingClient.owned.add(purchase);
        }
    }
}
