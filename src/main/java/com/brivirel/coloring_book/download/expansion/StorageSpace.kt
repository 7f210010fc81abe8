/*
 * Reports free bytes on the data partition, recomputed from StatFs blocks times block size each
 * read.
 */
package com.brivirel.coloring_book.download.expansion

import android.os.Environment
import android.os.StatFs

class StorageSpace {
    val availableBytes: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            return stat.availableBlocksLong * stat.blockSizeLong
        }
}
