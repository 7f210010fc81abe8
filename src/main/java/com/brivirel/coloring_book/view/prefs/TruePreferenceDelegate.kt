/*
 * Reports setting changes to analytics and lets a preference's title wrap over several lines. On
 * construction it reads an optional key from styled attributes, falls back to the preference's own
 * key, and registers itself as the preference's change listener. On each change it reads the
 * stored value as a string and compares it with the new value. It sends an event only when the two
 * differ, and it always accepts the change.
 */
package com.brivirel.coloring_book.view.prefs

import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.brivirel.android.event.settings.SettingsChangeEvent
import com.brivirel.coloring_book.AppStyleables
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2

class TruePreferenceDelegate (preference: Preference, context: Context, attr: AttributeSet?, defStyle: Int, defStyleRes: Int) :
    Preference.OnPreferenceChangeListener {

    /**
     * Key sent with the analytics event; it is null only when both the attribute and the
     * preference key are missing.
     */
    private val key: String?

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attr, AppStyleables.TruePreference, defStyle, defStyleRes)
        key = typedArray.getString(0) ?: preference.key
        typedArray.recycle()

        // Registering here replaces any change listener already set on the preference.
        preference.onPreferenceChangeListener = this
    }

    /**
     * Lifts the single-line limit so the title can wrap to four lines; if the holder has no title
     * view, nothing happens.
     */
    fun applyTitleStyle(vh: PreferenceViewHolder) {
        vh.itemView.findViewById<TextView>(android.R.id.title)?.apply {
            setSingleLine(false)
            maxLines = 4
        }
    }

    override fun onPreferenceChange(pref: Preference, newValue: Any?): Boolean {
        // Without shared preferences, no event is sent, but the change is still accepted.
        pref.getSharedPreferences()?.let { sharedPrefs ->
            val prefKey = pref.key
            val oldValue = readPreferenceValue(sharedPrefs, prefKey)
            if (oldValue != newValue) {
                // A null old or new value is reported as the text "null".
                AnalyticsTracker2.track( SettingsChangeEvent(key ?: prefKey, newValue?.toString() ?: "null", oldValue ?: "null" ) )
            }
        }
        // Returning true lets the preference store the new value.
        return true
    }

    // Tries each stored type in turn; a missing string value yields null without trying further
    private fun readPreferenceValue(sharedPreferences: SharedPreferences, key: String): String? {
        return try {
            // When the stored value has another type, getString throws, which moves the lookup on
            // to the next getter.
            sharedPreferences.getString(key, null)
        } catch (e: Exception) {
            try {
                sharedPreferences.getBoolean(key, false).toString()
            } catch (e: Exception) {
                try {
                    sharedPreferences.getInt(key, 0).toString()
                } catch (e: Exception) {
                    try {
                        sharedPreferences.getLong(key, 0).toString()
                    } catch (e: Exception) {
                        try {
                            sharedPreferences.getFloat(key, 0f).toString()
                        } catch (e: Exception) {
                            try {
                                sharedPreferences.getStringSet(key, null)?.toString()
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }
                }
            }
        }
    }
}
