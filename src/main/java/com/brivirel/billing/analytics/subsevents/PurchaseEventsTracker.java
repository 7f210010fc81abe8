/*
 * Contract for purchase analytics: init once, then track each purchase with its details. Stub does
 * nothing, and IMPLEMENTATION_CLASS gives the real implementation's full class name.
 */
package com.brivirel.billing.analytics.subsevents;

import lib.premium.core.purchase.Purchase;
import lib.premium.core.purchase.PurchaseDetails;

public interface PurchaseEventsTracker {

    String IMPLEMENTATION_CLASS = "com.brivirel.billing.analytics.subsevents.PurchaseEventsTrackerImpl";

    void init();

    void track(Purchase purchase, PurchaseDetails purchaseDetails);

    class Stub implements PurchaseEventsTracker {
        @Override
        public void init() {
        }

        @Override
        public void track(Purchase purchase, PurchaseDetails purchaseDetails) {
        }
    }
}
