/*
 * Fetches the remote config synchronously for the sync framework and returns true once the fetch
 * completes.
 */
package com.brivirel.coloring_book.utils.sync

import android.os.Bundle
import com.brivirel.coloring_book.remoteconfig.ConfigRepository
import timber.log.Timber

class ConfigSyncTask(private val configRepository: ConfigRepository) : SyncTask {

    override fun run(params: Bundle): Boolean {
        return try {
            configRepository.fetchConfig(false).blockingAwait()
            true
        } catch (e: RuntimeException) {
            Timber.w(e, "Failed to sync app config")
            false
        }
    }
}
