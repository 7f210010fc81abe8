package com.brivirel.android.event.commerce;

/**
 * Base purchase event.
 */
public abstract class PurchaseEvent extends CommerceEvent {

    /**
     * Creates event.
     *
     * @param name        Event name.
     * @param productId   Product ID.
     * @param screenId    Screen ID.
     * @param source      Source.
     * @param productName Product name.
     * @param currency    Product currency.
     * @param value       Product value.
     */
    public PurchaseEvent(String name, String productId, String screenId,
                         String source, String productName, String currency,
                         double value) {
        super(name, productId, screenId, source);

        mData.putString("Currency", currency);
        // Value is stored as text; for example, 4.99 becomes "4.99" and 5 becomes "5.0".
        mData.putString("Value", String.valueOf(value));
        putNullableString("Product Name", productName);
    }
}
