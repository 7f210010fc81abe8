package com.brivirel.android.event.commerce;

/**
 * Checkout complete event.
 */
public class CheckoutCompleteEvent extends PurchaseEvent {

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
    public CheckoutCompleteEvent(String productId, String screenId,
                                 String source, String productName,
                                 String currency, double value) {
        // The event name is fixed here. Callers supply only the product and price details, which
        // PurchaseEvent stores.
        super("Checkout Complete", productId, screenId, source, productName, currency, value);
    }
}
