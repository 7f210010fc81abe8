package lib.premium.core.purchase;

import lib.premium.core.PremiumConfig;
import lib.premium.core.PremiumMode;
import lib.premium.core.verification.PremiumResult;
import timber.log.Timber;

/**
 * Holds the premium check's settings and checks purchases for it. No verification server is
 * configured for this check, so every purchase is refused: status 2 (invalid).
 */
public final class PremiumManager {

    private static final PremiumManager INSTANCE = new PremiumManager();
    private PremiumConfig config = new PremiumConfig(PremiumMode.FULL);

    private PremiumManager() {
    }

    public static PremiumManager get() {
        return INSTANCE;
    }

    public PremiumConfig getConfig() {
        return config;
    }

    public PremiumResult checkPurchase(String sku, String token, String orderId, boolean subscription) {
        Timber.d("Purchase %s is not verified: no verification server", sku);
        return new PremiumResult(2, 0);
    }
}
