package com.brivirel.coloring_book.download

import com.f2prateek.rx.preferences2.Preference

class VersionChecker(private val versionPref: Preference<String>) {
    /**
     * @return true if [version] equals the stored version
     */
    fun matchesVersion(version: String): Boolean {
        // Uses ==, so only an exact, case-sensitive string match returns true.
        return version == versionPref.get()
    }

    /**
     * Saves [version] to the preference
     */
    fun saveVersion(version: String) {
        versionPref.set(version)
    }
}
