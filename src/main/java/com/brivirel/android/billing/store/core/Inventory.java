/*
 * Wraps the in-app billing interface to list the app's owned purchases, turning each JSON entry
 * into a StoredPurchase. AdjustComponents reads subscriptions through it in order to post them.
 */
package com.brivirel.android.billing.store.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Reads the owned purchases from the in-app billing service.
 */
public class Inventory {

    private final IInAppBillingService service;

    public Inventory(IInAppBillingService service) {
        this.service = service;
    }

    /** The owned subscriptions or in-app products; empty when the service can't tell. */
    public List<StoredPurchase> getPurchases(String packageName, boolean subscriptions) {
        List<StoredPurchase> purchases = new ArrayList<>();
        try {
            // API version 3; the null continuation token requests the first page of results.
            Bundle owned = service.getPurchases(3, packageName, subscriptions ? "subs" : "inapp", null);
            // A nonzero response code leaves the list empty instead of failing.
            List<String> data = owned.getInt("RESPONSE_CODE") == 0
                    ? owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST") : null;
            if (data != null) {
                for (String json : data) {
                    purchases.add(new StoredPurchase(new JSONObject(json)));
                }
            }
        } catch (RemoteException | JSONException e) {
            // A bad JSON entry ends the loop, but the entries parsed before it are still returned.
            Timber.e(e);
        }
        return purchases;
    }
}
