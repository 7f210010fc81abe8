/*
 * Adapts store details to Product, using the details' sku as the product id.
 */
package com.brivirel.sos.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * {@link Product} wrapper around SkuDetails.
 */
public class SkuProduct extends Product {

    public final SkuDetails skuDetails;

    public SkuProduct(SkuDetails skuDetails, String screenId, String source, String segmentId,
                      boolean offerTrial) {
        // skuDetails must be non-null, because it is dereferenced before the field is set.
        super(skuDetails.getSku(), screenId, source, segmentId, offerTrial);
        this.skuDetails = skuDetails;
    }
}
