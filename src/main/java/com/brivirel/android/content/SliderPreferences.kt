/*
 * Stores per-module slider values in the app's default SharedPreferences. Each key has moduleName
 * appended, so each module name gets its own entries.
 */
package com.brivirel.android.content

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SliderPreferences(context: Context, private val moduleName: String) {
    private val preferences: SharedPreferences
    /**
     * A single editor is created in init and reused for every write, and each put is applied
     * asynchronously with apply.
     */
    private val editor: SharedPreferences.Editor


    /**
     * Returns 0 until setDataUpdate has been called for this module name.
     */
    val dataUpdate: Long
        get() = getLong("BUNDLE_KEY_DATA_UPDATE", 0)

    val sliderRequestConfig: String
        get() = getString("BUNDLE_KEY_SLIDER_REQUEST_CONFIG", "")

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        editor = preferences.edit()
    }

    fun setDataUpdate(newTime: Long): Any = putLong("BUNDLE_KEY_DATA_UPDATE", newTime)

    fun setSliderRequestConfig(sliderRequestConfig: String): Any =
        putString("BUNDLE_KEY_SLIDER_REQUEST_CONFIG", sliderRequestConfig)

    private fun putString(key: String, value: String) {
        // Example: with moduleName news, this key is stored as
        // BUNDLE_KEY_SLIDER_REQUEST_CONFIGnews, with no separator.
        editor.putString(key + moduleName, value).apply()
    }

    private fun getString(key: String, defaultValue: String): String {
        return preferences.getString(key + moduleName, defaultValue)
    }

    private fun putLong(key: String, value: Long) {
        editor.putLong(key + moduleName, value).apply()
    }

    private fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key + moduleName, defaultValue)
    }
}
