/*
 * Pairs raw store details with trial-annotated SkuItem entries so they travel together.
 */
package com.brivirel.sos.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Data to transmit SkuDetails and Sos SkuItem together.
 */

public class ProductsResult {

    public final List<SkuDetails> skuDetails;
    public final List<SkuItem> items;

    /**
     * The items come first and the details second, the reverse of the field order.
     */
    public ProductsResult(List<SkuItem> skuItems,
                          List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
        this.items = skuItems;
    }
}
