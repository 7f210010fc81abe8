/*
 * Logs at debug level the pair emitted after unlocked tools are handled: first the unlock status,
 * then the lock status.
 */
package com.brivirel.coloring_book.platforms.houston

import io.reactivex.functions.Consumer
import timber.log.Timber

object  ToolsStatusLogger: Consumer<Pair<Int, Int>> {
    override fun accept(status: Pair<Int, Int>) {
        Timber.d("Tools unlock status=${status.first}, tools lock status=${status.second}")
    }
}
