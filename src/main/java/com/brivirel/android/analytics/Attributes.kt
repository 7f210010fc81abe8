package com.brivirel.android.analytics

/**
 * Named string attributes, set and read by key.
 */
class Attributes(val name: String) {
    private val values = HashMap<String, String>()

    operator fun get(key: String): String? = values[key]

    operator fun set(key: String, value: String) {
        values[key] = value
    }

    fun clear() {
        values.clear()
    }
}
