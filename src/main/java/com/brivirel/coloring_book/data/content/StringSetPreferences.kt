/*
 * Declares a preference store for a set of strings, with observable access, membership checks and
 * adding values.
 */
package com.brivirel.coloring_book.data.content

import com.f2prateek.rx.preferences2.Preference

interface StringSetPreferences {

    fun observeStringSet(): Preference<Set<String>>

    fun observeStringSetValues(): Preference<Set<String>>

    fun containsString(value: String): Boolean

    fun addString(value: String)
}
