package com.brivirel.coloring_book.platforms.houston

import com.f2prateek.rx.preferences2.Preference

object PreferenceSetter {

    /**
     * A null value calls delete() instead of set; onSet still receives the original value, null
     * included.
     */
    fun <T> setPreference(preference: Preference<T>, value: T?, onSet: ((T?) -> Unit)? = null) {
        value?.let { preference.set(value) } ?: preference.delete()
        onSet?.invoke(value)
    }
}
