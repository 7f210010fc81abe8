/*
 * Adapts app preferences to StringSetPreferences for rewarded image ids. observeStringSet returns
 * the rewardedImages preference, and observeStringSetValues returns rewardedForRvWatchedImages.
 * addString and containsString call the per-image edit methods of AppPreferences.
 */
package com.brivirel.coloring_book.utils.prefs

import com.brivirel.coloring_book.data.content.StringSetPreferences
import com.f2prateek.rx.preferences2.Preference

/**
 * Ids of rewarded images, kept in preferences.
 */
class RewardedImagesPrefsStore(private val prefsRepository: AppPreferences) : StringSetPreferences {

    override fun observeStringSet(): Preference<Set<String>> = prefsRepository.rewardedImages

    override fun observeStringSetValues(): Preference<Set<String>> = prefsRepository.rewardedForRvWatchedImages

    override fun addString(id: String) {
        prefsRepository.clearImageEdited(id)
    }

    override fun containsString(id: String): Boolean = prefsRepository.isImageEdited(id)
}
