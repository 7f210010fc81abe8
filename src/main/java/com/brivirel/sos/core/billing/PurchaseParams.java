package com.brivirel.sos.core.billing;

/**
 * A purchase request: the product, where it was asked for, and whether it is a subscription.
 */
public class PurchaseParams {

    public final String sku;
    public final String source;
    public final String placement;
    public final String screenId;
    public final boolean subscription;

    public PurchaseParams(String sku, String source, String placement, String screenId, boolean subscription) {
        this.sku = sku;
        this.source = source;
        this.placement = placement;
        this.screenId = screenId;
        this.subscription = subscription;
    }
}
