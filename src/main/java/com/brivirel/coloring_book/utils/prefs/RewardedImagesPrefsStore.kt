package com.brivirel.coloring_book.utils.prefs

import com.brivirel.coloring_book.data.content.StringSetPreferences
import e.h.a.a.g_2

/**
 * Ids of rewarded images, kept in preferences.
 */
class RewardedImagesPrefsStore(private val prefsRepository: AppPreferences) : StringSetPreferences {

    override fun observeStringSet(): g_2<Set<String>> = prefsRepository.fdpRewardedImagesIds

    override fun observeStringSetValues(): g_2<Set<String>> = prefsRepository.wvRewardedImagesIds

    override fun addString(id: String) {
        prefsRepository.clearImageEdited(id)
    }

    /**
     * Membership comes from the image's edited flag, which addString clears. It does not come from
     * either observed id set.
     */
    override fun containsString(id: String): Boolean = prefsRepository.isImageEdited(id)
}
