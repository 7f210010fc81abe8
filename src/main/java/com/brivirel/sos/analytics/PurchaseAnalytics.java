/*
 * Sends a single billing_pending_purchase analytics event that carries the purchase's SKU and
 * whether it is a subscription or an in-app purchase.
 */
package com.brivirel.sos.analytics;

import com.android.billingclient.api.Purchase;
import com.brivirel.android.analytics.Analytics;
import com.brivirel.android.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a purchase that is in the pending state.
 */
public class PurchaseAnalytics {

    public static void trackPendingPurchase(Purchase purchase, boolean isSubscription) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", purchase.getSku());
        params.put("purchaseType", isSubscription ? "Subscription" : "Inapp");
        // Goes through the shared Analytics.instance, so that instance must already be set up
        // before this static call runs.
        Analytics.instance.track(new AnalyticsEvent("billing_pending_purchase", params));
    }

}
