package com.brivirel.coloring_book.platforms.houston

import e.h.a.a.g_2

object PreferenceSetter {

    /**
     * A null value calls b() instead of set; onSet still receives the original value, null
     * included.
     */
    fun <T> setPreference(preference: g_2<T>, value: T?, onSet: ((T?) -> Unit)? = null) {
        value?.let { preference.set(value) } ?: preference.b()
        onSet?.invoke(value)
    }
}
