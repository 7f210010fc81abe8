/*
 * Saves one subscription's product id, token and payload in the private "premium_storage"
 * preferences file. A single instance, built on the application context, is created on first use.
 */
package com.brivirel.premium.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.android.AppContext;
import com.brivirel.premium.subs.SavedSubscription;

/**
 * Keeps the saved subscription of the premium check.
 */
public final class Storage {

    private static Storage instance;
    private final SharedPreferences prefs;

    private Storage(Context context) {
        prefs = context.getSharedPreferences("premium_storage", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so threads calling at the same time still share one instance and one
     * preferences object.
     */
    public static synchronized Storage getInstance() {
        if (instance == null) {
            instance = new Storage(AppContext.INSTANCE.getApp());
        }
        return instance;
    }

    /** Null when none is saved. */
    public SavedSubscription getSavedSubscription() {
        // product_id alone marks that a subscription is saved; the other two fields may still come
        // back null.
        if (!prefs.contains("product_id")) {
            return null;
        }
        SavedSubscription subscription = new SavedSubscription();
        subscription.setProductId(prefs.getString("product_id", null));
        subscription.setPurchaseToken(prefs.getString("purchase_token", null));
        subscription.setDeveloperPayload(prefs.getString("developer_payload", null));
        return subscription;
    }

    /** Null removes the saved one. */
    public void setSavedSubscription(SavedSubscription subscription) {
        // Clearing the whole file first means a new save never keeps fields of the earlier one,
        // and null leaves the file empty.
        SharedPreferences.Editor editor = prefs.edit().clear();
        if (subscription != null) {
            editor.putString("product_id", subscription.getProductId())
                    .putString("purchase_token", subscription.getPurchaseToken())
                    .putString("developer_payload", subscription.getDeveloperPayload());
        }
        // apply() writes to disk in the background; reads through prefs see the change at once.
        editor.apply();
    }
}
