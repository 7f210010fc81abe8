/*
 * Immutable pair of a product's store details and whether its free trial may be offered.
 */
package com.brivirel.sos.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * SkuDetails with free trial eligible flag.
 */
public class SkuItem {

    public final SkuDetails skuDetails;
    public final boolean eligible;

    public SkuItem(SkuDetails skuDetails, boolean eligible) {
        this.skuDetails = skuDetails;
        this.eligible = eligible;
    }
}
