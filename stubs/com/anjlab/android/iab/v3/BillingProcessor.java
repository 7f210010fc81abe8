// Stand-in for anjlab android-inapp-billing-v3 (com.anjlab.android.iab.v3), a billing service:
// it answers unpaid. It initializes at once, lists every product asked for with a price (a
// subscription at 4.99, an in-app product at 9.99) and owns nothing.
package com.anjlab.android.iab.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Initialization is a single main-thread post that release() can still cancel, and licenseKey is
 * never checked. isIabServiceAvailable always answers true and loadOwnedPurchasesFromGoogle
 * reports success without loading anything, whereas the library asks the Play Store for both.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private boolean released;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released) {
                handler.onBillingInitialized();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void release() {
        released = true;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public List<String> listOwnedSubscriptions() {
        return Collections.emptyList();
    }

    public List<String> listOwnedProducts() {
        return Collections.emptyList();
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return null;
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return null;
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return new SkuDetails(productId, 4_990_000L);
    }

    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds) {
        List<SkuDetails> details = new ArrayList<>();
        for (String productId : productIds) {
            details.add(getSubscriptionListingDetails(productId));
        }
        return details;
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return new SkuDetails(productId, 9_990_000L);
    }
}
