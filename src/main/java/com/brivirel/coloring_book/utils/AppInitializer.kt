package com.brivirel.coloring_book.utils

import android.os.Bundle
import com.brivirel.coloring_book.analytics2.SessionStatsObserver
import com.brivirel.coloring_book.analytics2.StatsUploader
import com.brivirel.coloring_book.sessiontracking.SessionHandler
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.utils.prefs.ConfigUpdateCache
import com.brivirel.coloring_book.utils.sync.SyncTask
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The work the app does before its first screen: the device is registered with the social server
 * once, the content is synced when the last sync is older than a day, and the session observers
 * that upload stats and init the social session are started.
 */
class AppInitializer(
        private val prefsRepository: AppPreferences,
        private val configUpdateCache: ConfigUpdateCache,
        private val contentSyncTask: SyncTask,
        private val statsUploader: StatsUploader,
        private val socialRepository: SocialRepository,
        private val sessionHandler: SessionHandler
) {
    private var sessionObserversStarted = false

    fun createInitCompletable(): Completable =
            socialRepository.hasCurrentUser()
                    .flatMapCompletable { registered ->
                        if (registered) Completable.complete() else socialRepository.registerDevice()
                    }
                    // The sync blocks on the data stores, so it must not run on their worker thread.
                    .observeOn(Schedulers.io())
                    .andThen(Completable.fromAction { syncContentIfExpired() })
                    // The session tracker and its observers live on the main thread.
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { startSessionObservers() }
                    .subscribeOn(Schedulers.io())

    private fun syncContentIfExpired() {
        if (configUpdateCache.isDataExpired(CONTENT_EXPIRATION_MILLIS)) {
            contentSyncTask.run(Bundle())
        }
    }

    @Synchronized
    private fun startSessionObservers() {
        if (sessionObserversStarted) return
        sessionObserversStarted = true
        SessionStatsObserver(configUpdateCache, statsUploader).observeSessions()
        sessionHandler.start()
    }

    companion object {
        private val CONTENT_EXPIRATION_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}
