package com.brivirel.billing;

import com.brivirel.billing.util.Logger;

/**
 * Server verification of a store purchase for LogService. No verification server is configured
 * for these services, so every purchase is refused: status 2 (invalid).
 */
public final class PurchaseVerifier {

    private PurchaseVerifier() {
    }

    public static int verify(String productId, String purchaseToken, String developerPayload) {
        Logger.log("Purchase %s is not verified: no verification server", productId);
        return 2;
    }
}
