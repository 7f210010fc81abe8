/*
 * Contract for keeping a subscription state current from purchases: init receives a Context and
 * updateState receives each purchase. Stub ignores both calls, and IMPLEMENTATION_CLASS names the
 * real class.
 */
package com.brivirel.billing.analytics.subsstate;

import android.content.Context;

import lib.premium.core.purchase.Purchase;

public interface SubscriptionStateTracker {

    String IMPLEMENTATION_CLASS = "com.brivirel.billing.analytics.subsstate.SubscriptionStateTrackerImpl";

    void init(Context context);

    /**
     * Update subscription state in store.
     */
    void updateState(Purchase purchase);

    class Stub implements SubscriptionStateTracker {
        @Override
        public void init(Context context) {
        }

        @Override
        public void updateState(Purchase purchase) {
        }
    }
}
