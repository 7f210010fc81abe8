/*
 * Stores unlocked unit ids in a string-set preference and checks membership; unlocking copies the
 * stored set, adds the id and writes it back.
 */
package com.brivirel.coloring_book.unlock

import com.f2prateek.rx.preferences2.Preference

object UnlockPrefsHelper {
    fun isFeatureUnlocked(pref: Preference<Set<String>>, featureUnitId: String): Boolean {
        return pref.get().contains(featureUnitId)
    }

    fun unlockFeature(pref: Preference<Set<String>>, featureUnitId: String) {
        pref.set(pref.get().toMutableSet().apply { add(featureUnitId) })
    }
}
