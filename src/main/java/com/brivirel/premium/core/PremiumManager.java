package com.brivirel.premium.core;

import com.brivirel.billing.util.Logger;
import com.brivirel.premium.CheckMode;
import com.brivirel.premium.Config;
import com.brivirel.premium.network.VerificationResult;

/**
 * Holds the premium check's settings and verifies purchases for it. No verification server is
 * configured for this check, so every purchase is refused: status 2 (invalid).
 */
public final class PremiumManager {

    private static final PremiumManager INSTANCE = new PremiumManager();
    private Config config = new Config(CheckMode.FULL, null, null, false, null);

    private PremiumManager() {
    }

    public static PremiumManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public VerificationResult verify(String productId, String purchaseToken, String developerPayload,
                                     boolean subscription) {
        Logger.debug("Purchase %s is not verified: no verification server", productId);
        return new VerificationResult(2, null);
    }
}
