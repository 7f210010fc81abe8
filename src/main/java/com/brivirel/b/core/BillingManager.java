/*
 * An eager, process-wide singleton whose settings field starts as an empty BillingSettings: null
 * token, licence key, products and reporter, with sandbox off.
 */
package com.brivirel.b.core;

import com.brivirel.billing.BillingSettings;

/**
 * Holds the settings of the billing services (AdjustService, LogService).
 */
public final class BillingManager {

    private static final BillingManager INSTANCE = new BillingManager();
    private BillingSettings settings = new BillingSettings(null, false, null, null, null);

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public BillingSettings getSettings() {
        return settings;
    }
}
