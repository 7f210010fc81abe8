// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3): a purchase as the store
// signed it.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public PurchaseData purchaseData;
}
