package com.brivirel.android.event.commerce;

/**
 * Subscription purchased event.
 */
public class SubscriptionPurchasedEvent extends PurchaseEvent {

    /**
     * Creates event.
     *
     * @param productId   Product ID.
     * @param screenId    Screen ID.
     * @param source      Source.
     * @param productName Product name.
     * @param currency    Product currency.
     * @param value       Product value.
     */
    public SubscriptionPurchasedEvent(String productId, String screenId,
                                      String source, String productName,
                                      String currency, double value) {
        // The event name is fixed here. Callers supply only the product and price details, which
        // PurchaseEvent stores.
        super("Subscription Purchased", productId, screenId, source, productName, currency, value);
    }
}
