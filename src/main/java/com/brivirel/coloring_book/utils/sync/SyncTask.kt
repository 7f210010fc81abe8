package com.brivirel.coloring_book.utils.sync

import android.os.Bundle

/**
 * Both config and content tasks ignore params. The result alone signals success.
 */
interface SyncTask {
    /**
     * Runs task.
     * @return [true] if completed without errors, [false] otherwise
     */
    fun run(params: Bundle): Boolean
}
