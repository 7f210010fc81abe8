/*
 * Reacts to session tracker state codes. On 101 it uploads image and sound stats when they have
 * expired, and then always resets the video session counters. On 202 it cancels pending uploads
 * through StatsUploader.clear. Any other code is ignored.
 */
package com.brivirel.coloring_book.analytics2

import android.annotation.SuppressLint
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.coloring_book.utils.prefs.ConfigUpdateCache
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SessionStatsObserver(private val configsUpdatePrefs: ConfigUpdateCache,
                           private val statsUploader: StatsUploader) {


    private fun clearStatsUploader() {
        statsUploader.clear()
    }

    private fun uploadStatsIfDue() {
        Timber.d("Stats session observer started")
        // TimeUnit converts the 4 hours to 14,400,000 ms, which is the window passed to the expiry
        // check.
        val statsExpirationDelay = TimeUnit.HOURS.toMillis(4)
        if (configsUpdatePrefs.isStatsExpired(statsExpirationDelay)) {
            statsUploader.sendStats()
            statsUploader.sendSoundsStats()
        }
        // This runs on every 101 state, whether or not the stats were due.
        statsUploader.resetVideoCounters()
    }

    @SuppressLint("CheckResult")
    fun observeSessions() {
        // The returned Disposable is not kept, so each call to observeSessions adds another
        // subscription that reacts to every state.
        SessionTracker.getInstance().stateObservable.subscribe { integer ->
            // session state codes reported by the session tracker
            when (integer) {
                101 -> uploadStatsIfDue()
                202 -> clearStatsUploader()

            }
        }
    }
}
