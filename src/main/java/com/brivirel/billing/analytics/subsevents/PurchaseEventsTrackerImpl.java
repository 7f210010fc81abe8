/*
 * Turns a completed purchase into analytics events sent through BrivirelSdk. track always logs a
 * PurchaseEvent built from the product info and the purchase details. For subscriptions it adds
 * one more event and sets the user's renew status to on. init does nothing, so no setup order is
 * required.
 */
package com.brivirel.billing.analytics.subsevents;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import lib.premium.core.purchase.Purchase;
import lib.premium.core.purchase.PurchaseDetails;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.billing.store.core.ProductInfo;
import com.brivirel.android.analytics.events.PurchaseEvent;
import com.brivirel.android.analytics.events.SubscriptionEvent;
import com.brivirel.android.analytics.events.SubscriptionPurchaseEvent;

@Keep
@SuppressLint("CheckResult")
public class PurchaseEventsTrackerImpl implements PurchaseEventsTracker {

    public static final String RENEW_STATUS = "Renew Status";
    public static final String ON = "On";

    @Override
    public void init() {
    }

    @Override
    public void track(Purchase purchase, PurchaseDetails purchaseDetails) {
        ProductInfo productInfo = purchase.getProductInfo();
        // Product id, trial period and offer id come from the product info; SKU, currency and
        // price come from the purchase details.
        PurchaseEvent purchaseEvent = new PurchaseEvent(
                productInfo.getProductId(),
                purchaseDetails.getSku(),
                purchaseDetails.getCurrency(),
                purchaseDetails.getPrice(), productInfo.getTrialPeriod(),
                productInfo.getOfferId()
        );
        BrivirelSdk.logEvent(purchaseEvent);

        if (purchase.isSubscription()) {
            trackSubscriptionEvents(purchase, purchaseDetails, productInfo);
        }
    }

    private void trackSubscriptionEvents(Purchase purchase, PurchaseDetails purchaseDetails, ProductInfo productInfo) {
        // A trial subscription logs a SubscriptionPurchaseEvent and a paid one logs a
        // SubscriptionEvent, both with the same fields as the PurchaseEvent, so every subscription
        // yields two events in total.
        if (purchase.isTrial()) {
            SubscriptionPurchaseEvent subscriptionPurchaseEvent = new SubscriptionPurchaseEvent(
                    productInfo.getProductId(),
                    purchaseDetails.getSku(),
                    purchaseDetails.getCurrency(),
                    purchaseDetails.getPrice(),
                    productInfo.getTrialPeriod(),
                    productInfo.getOfferId()
            );
            BrivirelSdk.logEvent(subscriptionPurchaseEvent);
        } else {
            SubscriptionEvent subscriptionEvent = new SubscriptionEvent(
                    productInfo.getProductId(),
                    purchaseDetails.getSku(),
                    purchaseDetails.getCurrency(),
                    purchaseDetails.getPrice(),
                    productInfo.getTrialPeriod(),
                    productInfo.getOfferId()
            );
            BrivirelSdk.logEvent(subscriptionEvent);
        }

        // This is set for every subscription, trial or paid, but never for non-subscription
        // purchases.
        BrivirelSdk.setUserProperty(RENEW_STATUS, ON);
    }

}
