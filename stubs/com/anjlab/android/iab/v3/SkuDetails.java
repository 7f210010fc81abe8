// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3): a product as the store
// lists it.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final Double priceValue;
    public final String priceText;

    SkuDetails(String productId, long priceLong) {
        this.productId = productId;
        this.priceValue = priceLong / 1_000_000.0;
        this.priceText = String.format(java.util.Locale.US, "$%.2f", priceValue);
    }
}
