package com.brivirel.android.event.commerce;

/**
 * Checkout failed event.
 */
public class CheckoutFailedEvent extends CommerceEvent {

    /**
     * Creates event.
     *
     * @param productId   Product ID.
     * @param screenId    Screen ID.
     * @param source      Source.
     * @param productName Product name.
     * @param failReason  Fail reason.
     */
    public CheckoutFailedEvent(String productId, String screenId,
                               String source, String productName,
                               String failReason) {
        // Extends CommerceEvent rather than PurchaseEvent, so no currency or value is recorded.
        super("Checkout Failed", productId, screenId, source);

        // The Product Name key is left out entirely when no name is given.
        if (productName != null) {
            mData.putString("Product Name", productName);
        }
        mData.putString("Reason", failReason);
    }
}
