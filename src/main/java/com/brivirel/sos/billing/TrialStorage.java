/*
 * Persists per-SKU trial flags in the private SharedPreferences file "billing_prefs";
 * BillingManager sets them for owned and newly bought subscriptions, and isEligible reads them
 * back.
 */
package com.brivirel.sos.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local storage for storing whether a trial has been used.
 */
final class TrialStorage {

    private final SharedPreferences prefs;

    TrialStorage(Context context) {
        prefs = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE);
    }

    private String trialKey(String sku) {
        // For SKU "weekly" the key is "trial_used_weekly"; a null SKU formats as
        // "trial_used_null".
        return String.format("trial_used_%s", sku);
    }

    void setTrialUsed(String sku, boolean used) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isTrialUsed sees the value immediately.
        prefs.edit().putBoolean(trialKey(sku), used).apply();
    }

    boolean isTrialUsed(String sku) {
        // An SKU never stored reads false, so it counts as eligible.
        return prefs.getBoolean(trialKey(sku), false);
    }

    boolean isEligible(String sku) {
        return !isTrialUsed(sku);
    }
}
