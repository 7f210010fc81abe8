/*
 * Reads every entry of a private preferences file and returns it as strings, with reads serialized
 * through one lock.
 */
package com.brivirel.android.transaction.manager.common

import android.content.Context
import com.brivirel.android.AppContext

class CustomPropertyStore {

    /**
     * Opened on first read, so AppContext.app must be set by then.
     */
    private val sharedPreferences by lazy {
        AppContext.app.getSharedPreferences("platforms_st_customprop", Context.MODE_PRIVATE)
    }

    private val lock = Object()

    // Returns a snapshot of all stored properties with their values as strings
    fun getAllProperties(): Map<String, String> {
        synchronized(lock) {
            val map = HashMap<String, String>()
            sharedPreferences.all.forEach { (key, value) ->
                map.put(key, value.toString())
            }
            return map
        }
    }
}
