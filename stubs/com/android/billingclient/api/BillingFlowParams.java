// Stand-in for Play Billing Library 2.x (com.android.billingclient:billing): what a purchase flow buys.
package com.android.billingclient.api;

public final class BillingFlowParams {

    final SkuDetails skuDetails;
    final String oldSku;
    final int replaceSkusProrationMode;

    private BillingFlowParams(SkuDetails skuDetails, String oldSku, int replaceSkusProrationMode) {
        this.skuDetails = skuDetails;
        this.oldSku = oldSku;
        this.replaceSkusProrationMode = replaceSkusProrationMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String oldSku;
        private int replaceSkusProrationMode;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            this.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            this.replaceSkusProrationMode = replaceSkusProrationMode;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, oldSku, replaceSkusProrationMode);
        }
    }
}
