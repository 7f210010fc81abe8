/*
 * Loads app content synchronously, blocking the calling thread until loading finishes. On success,
 * it stores the device language code and a data timestamp. Whatever the outcome, the content
 * update counter goes up by one, so the counter counts attempts rather than successes.
 */
package com.brivirel.coloring_book.utils.sync

import android.os.Bundle
import android.text.TextUtils
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.data.content.ContentLoader
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.utils.prefs.ConfigUpdateCache
import java.util.Locale
import timber.log.Timber

class ContentSyncTask(
    private val prefsRepository: AppPreferences,
    private val contentLoader: ContentLoader,
    private val configsUpdatePrefs: ConfigUpdateCache,
    private val performanceChecker: PerformanceChecker
) : SyncTask {

    /**
     * Content update counter kept in app preferences; run reads it, then writes it back plus one.
     */
    private fun getContentCounter() = prefsRepository.contentUpdateCounter.get()

    private fun setContentCounter(counter: Int) {
        prefsRepository.contentUpdateCounter.set(counter)
    }

    override fun run(params: Bundle): Boolean {
        var success: Boolean
        try {
            // Passes the image size reported by PerformanceChecker and the stored track id to the
            // loader, then waits for the load to finish.
            contentLoader.loadContent(performanceChecker.getImageSize(), prefsRepository.subsLdTrackId.get(), "4.26").blockingAwait()
            success = true
        } catch (e: RuntimeException) {
            success = false
            Timber.w(e, "Failed to sync content")
        }

        if (success) {
            val locale = Locale.getDefault()
            val languageCode = locale.language
            // An empty language code is skipped, leaving the last saved code in place.
            if (!TextUtils.isEmpty(languageCode)) {
                prefsRepository.lastLanguageCode.set(languageCode)
            }
            configsUpdatePrefs.setDataTimestamp(System.currentTimeMillis())
        }
        // Runs after both outcomes, so three failed runs raise a counter of 0 to 3.
        setContentCounter(getContentCounter() + 1)
        Timber.d("Sync content = %s", success)
        return success
    }
}
