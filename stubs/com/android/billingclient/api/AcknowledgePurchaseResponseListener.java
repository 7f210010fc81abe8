// Stand-in for Play Billing Library 2.x (com.android.billingclient:billing): acknowledgement callback.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
