// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3): one owned purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public String productId;
    public PurchaseInfo purchaseInfo;
}
