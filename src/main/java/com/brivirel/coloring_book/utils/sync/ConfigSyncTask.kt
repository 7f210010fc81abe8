package com.brivirel.coloring_book.utils.sync

import android.os.Bundle
import com.brivirel.coloring_book.remoteconfig.ConfigRepository

class ConfigSyncTask(private val configRepository: ConfigRepository) : SyncTask {

    override fun run(params: Bundle): Boolean {
        return try {
            configRepository.fetchConfig(false).c()
            true
        } catch (e: RuntimeException) {
            o.a.a.c(e, "Failed to sync app config")
            false
        }
    }
}
