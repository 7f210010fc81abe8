// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3): the data of a purchase.
package com.anjlab.android.iab.v3;

public class PurchaseData {
    public String productId;
    public PurchaseState purchaseState;
    public String developerPayload;
    public String purchaseToken;
}
