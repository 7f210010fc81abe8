package com.brivirel.sos;

import com.brivirel.sos.billing.BillingManager;

/**
 * Static access to the {@link SosManager} state.
 */
public class SosFacade {

    /**
     * Get {@link SosManager} state
     *
     * @return {@link BillingManager}
     */
    public static BillingManager getState() {
        // The first call creates the SosManager, which builds its BillingManager.
        return SosManager.getInstance().getState();
    }
}
