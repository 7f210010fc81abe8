package com.brivirel.android.transaction.manager.common

import android.content.Context
import android.content.SharedPreferences
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
import com.google.gson.Gson

/**
 * Provides access to SharedPreferences instance used for storing some data of TransactionManager.
 */
class TransactionPrefs(private val context: Context) {

    private val gson by lazy { Gson() }
    private val sharedPreferences: SharedPreferences by lazy { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }

    /**
     * This runs on every construction, after the lazy delegates above are set up; moving it above
     * them would use uninitialized properties. The event is stored before the pending copy is
     * cleared, so it is not lost between the two steps.
     */
    init {
        // Moves a pending purchase event from PendingPurchaseStore into these preferences
        PendingPurchaseStore().also {
            it.getPendingPurchase()?.run {
                nonTrackedPurchaseEvent = this
                it.clearPending()
            }
        }
    }

    /**
     * Keeps a PurchaseEvent that has not been tracked yet.
     */
    var nonTrackedPurchaseEvent: PurchaseEvent?
        get() = gson.fromJson(sharedPreferences.getString(KEY_NON_TRACKED_PURCHASE_EVENT, null),
            PurchaseEvent::class.java)
        set(purchaseEvent) {
            // Storing null writes the JSON text "null", which the getter reads back as null.
            sharedPreferences
                .edit()
                .putString(KEY_NON_TRACKED_PURCHASE_EVENT, gson.toJson(purchaseEvent))
                .apply()
        }

    /**
     * Keeps flag representing whether purchases have been synced
     */
    var isSynced: Boolean
        get() = sharedPreferences.getBoolean(KEY_SYNCED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_SYNCED, value).apply()

    /**
     * Keeps LD Track ID
     */
    var ldTrackId: String?
        get() = sharedPreferences.getString(KEY_LD_TRACK_ID, null)
        set(ldTrackId) = sharedPreferences.edit().putString(KEY_LD_TRACK_ID, ldTrackId).apply()

    /**
     * These names are persisted on the device, so renaming one drops previously stored values.
     */
    private companion object {
        const val PREFS_NAME = "platforms_tm_prefs"
        const val KEY_NON_TRACKED_PURCHASE_EVENT = "non_tracked_purchase_event"
        const val KEY_SYNCED = "tm_synced"
        const val KEY_LD_TRACK_ID = "ldTrackId"
    }

}
