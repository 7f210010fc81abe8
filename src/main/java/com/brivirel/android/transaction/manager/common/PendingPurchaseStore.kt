/*
 * Keeps at most one pending purchase as a JSON string under a single key in a private preferences
 * file, and can read it back as a PurchaseEvent or erase it. The preferences are opened when the
 * store is constructed, so AppContext.app must already be set.
 */
package com.brivirel.android.transaction.manager.common

import android.content.Context
import android.content.SharedPreferences
import com.brivirel.android.AppContext
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PendingPurchaseStore {

    private val preferences: SharedPreferences =
        AppContext.app.getSharedPreferences("prefs_module_b", Context.MODE_PRIVATE)

    fun clearPending() {
        // Storing null removes the key, so getPendingPurchase returns null afterwards; apply
        // writes to disk asynchronously.
        preferences.edit().putString("k7", null).apply()
    }

    // Restores the pending purchase stored as JSON, or null if none is stored or it can't be parsed
    fun getPendingPurchase(): PurchaseEvent? {
        var event: PurchaseEvent? = null
        val string = preferences.getString("k7", null)
        if (string != null) {
            try {
                val jObject = JSONObject(string)
                // j5, j3, j2 and j1 are required: if any is missing or has the wrong type,
                // JSONException is thrown, logged, and the result stays null.
                val isTestPurchase = jObject.getBoolean("j5")
                val productId = jObject.getString("j3")
                val screenId = jObject.getString("j2")
                val source = jObject.getString("j1")
                // Unlike the other fields, j4 may be absent without failing the parse.
                val receipt = jObject.optString("j4")
                event = PurchaseEvent(isTestPurchase, productId, screenId, source, receipt)
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }
        return event
    }
}
