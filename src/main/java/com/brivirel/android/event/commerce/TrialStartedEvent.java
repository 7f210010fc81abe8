package com.brivirel.android.event.commerce;

/**
 * Trial started event.
 */
public class TrialStartedEvent extends PurchaseEvent {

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
    public TrialStartedEvent(String productId, String screenId, String source,
                             String productName, String currency, double value) {
        // The event name is fixed here. The product and price details are stored by PurchaseEvent.
        super("Trial Started", productId, screenId, source, productName, currency, value);
    }
}
