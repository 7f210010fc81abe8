package servers;

/**
 * Test-only access to the billing server stand-in: makes it answer purchases VALID.
 */
public final class PaidBillingServer {

    private PaidBillingServer() {
    }

    public static void setPaid(boolean paid) {
        BillingServer.paid = paid;
    }
}
