// Stand-in for Play Billing Library 2.x (com.android.billingclient:billing): what a purchase flow buys.
package com.android.billingclient.api;

/**
 * The old SKU and proration mode are discarded, unlike Play Billing, where they replace a
 * subscription.
 */
public final class BillingFlowParams {

    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
