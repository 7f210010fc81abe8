package lib.premium.core.purchase;

import com.brivirel.android.billing.store.core.StoredPurchase;

/**
 * The outcome of one premium check: the store purchase it looked at, whether that is a
 * subscription, its verification status (the premium level: 0 cannot verify, 1 valid, 2 invalid),
 * when it expires and whether it gives premium. commit() fixes the purchase's part.
 */
public class Purchase {

    /** The product of the purchase. */
    public static class Offer {
        private final String id;

        Offer(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private StoredPurchase storedPurchase;
    private boolean subscription;
    private int status;
    private long expiration;
    private boolean premium;
    private boolean committed;

    public void setStoredPurchase(StoredPurchase storedPurchase) {
        checkOpen();
        this.storedPurchase = storedPurchase;
    }

    public Offer getOffer() {
        return new Offer(storedPurchase == null ? null : storedPurchase.getSku());
    }

    public void setSubscription(boolean subscription) {
        checkOpen();
        this.subscription = subscription;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /** A bought in-app product: a store purchase that is no subscription. */
    public boolean isInApp() {
        return storedPurchase != null && !subscription && premium;
    }

    public void setStatus(int status) {
        checkOpen();
        this.status = status;
    }

    public int getPremiumLevel() {
        return status;
    }

    public void setExpiration(long expiration) {
        checkOpen();
        this.expiration = expiration;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setActive(boolean active) {
        this.premium = active;
    }

    public boolean isPremium() {
        return premium;
    }

    public void commit() {
        committed = true;
    }

    private void checkOpen() {
        if (committed) {
            throw new IllegalStateException("The purchase is committed");
        }
    }
}
