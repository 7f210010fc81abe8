package com.brivirel.sos.billing;

import com.brivirel.sos.core.billing.PurchaseParams;

/**
 * A product offered on a screen, as a purchase request for it.
 */
public class Product extends PurchaseParams {

    public Product(String sku, String source, String placement, String screenId, boolean subscription) {
        super(sku, source, placement, screenId, subscription);
    }
}
