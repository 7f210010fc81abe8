package lib.premium.core.purchase;

import timber.log.Timber;

/**
 * Tells of each premium check. No one listens to it in this app, so it only logs.
 */
public final class PremiumNotifier {

    private static final PremiumNotifier INSTANCE = new PremiumNotifier();

    private PremiumNotifier() {
    }

    public static PremiumNotifier get() {
        return INSTANCE;
    }

    public void notifyPurchase(Purchase purchase) {
        Timber.d("Premium checked: premium=%b", purchase.isPremium());
    }
}
