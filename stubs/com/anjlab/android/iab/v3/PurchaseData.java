// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3): the data of a purchase.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {
    public String orderId;
    public String packageName;
    public String productId;
    public Date purchaseTime;
    public PurchaseState purchaseState;
    public String developerPayload;
    public String purchaseToken;
    public boolean autoRenewing;
}
