package lib.premium.core.verification;

/**
 * The server's verification of a purchase: status 0 cannot verify, 1 valid, 2 invalid, and when a
 * valid subscription expires (0 when unknown).
 */
public class PremiumResult {

    private final int status;
    private final long expiration;

    public PremiumResult(int status, long expiration) {
        this.status = status;
        this.expiration = expiration;
    }

    public int getStatus() {
        return status;
    }

    public long getExpiration() {
        return expiration;
    }

    public boolean isPremium() {
        return status == 1;
    }
}
