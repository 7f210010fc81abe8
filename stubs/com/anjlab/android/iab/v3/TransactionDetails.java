// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3): one owned purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo info) {
        this.purchaseInfo = info;
        this.productId = info.purchaseData.productId;
    }
}
