/*
 * Keeps one subscription's sku, token and order id in a private SharedPreferences file and turns
 * them back into a SubscriptionRecord. get() builds a single shared instance from the app context
 * on its first call. save() replaces whatever was kept, and load() rebuilds the record from it.
 */
package lib.premium.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.android.AppContext;
import com.brivirel.billing.subs.SubscriptionRecord;

/**
 * Keeps the subscription that last gave premium.
 */
public final class PremiumStorage {

    private static PremiumStorage instance;
    private final SharedPreferences prefs;

    private PremiumStorage(Context context) {
        prefs = context.getSharedPreferences("premium_core_storage", Context.MODE_PRIVATE);
    }

    public static synchronized PremiumStorage get() {
        if (instance == null) {
            instance = new PremiumStorage(AppContext.INSTANCE.getApp());
        }
        return instance;
    }

    /** Null removes the kept one. */
    public void save(SubscriptionRecord record) {
        // clear() runs first, so a new record leaves none of the older one's keys behind, and a
        // null record leaves the file empty.
        SharedPreferences.Editor editor = prefs.edit().clear();
        if (record != null) {
            editor.putString("sku", record.getSku()).putString("token", record.getToken())
                    .putString("order_id", record.getOrderId());
        }
        editor.apply();
    }

    /** Null when none is kept. */
    public SubscriptionRecord load() {
        // The sku key marks a kept record. Android's putString with a null value removes the key,
        // so a record saved with a null sku loads back as null.
        if (!prefs.contains("sku")) {
            return null;
        }
        SubscriptionRecord record = new SubscriptionRecord();
        record.setSku(prefs.getString("sku", null));
        record.setToken(prefs.getString("token", null));
        record.setOrderId(prefs.getString("order_id", null));
        return record;
    }
}
