package com.android.vending.billing;

/**
 * Test-only access to the in-app billing v3 stand-in: puts an owned purchase in its store. Main
 * code never does.
 */
public final class OwnedV3Store {

    private OwnedV3Store() {
    }

    /** An owned purchase of the product; type is "subs" or "inapp". */
    public static void own(String sku, String type) {
        String json = "{\"orderId\":\"GPA.test-" + sku + "\",\"packageName\":\"com.brivirel.mandala.coloring.book\",\"productId\":\""
                + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\",\"autoRenewing\":true}";
        synchronized (IInAppBillingService.Stub.owned) {
            IInAppBillingService.Stub.owned.add(new String[] {type, sku, json});
        }
    }

    public static void clear() {
        synchronized (IInAppBillingService.Stub.owned) {
            IInAppBillingService.Stub.owned.clear();
        }
    }
}
