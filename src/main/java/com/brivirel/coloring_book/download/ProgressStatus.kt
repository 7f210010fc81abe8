/*
 * Mutable record of completion plus download and unzip progress values.
 */
package com.brivirel.coloring_book.download

data class ProgressStatus(
        var completed: Boolean = false,
        var downloadProgress: Int = 0,
        var unzipProgress: Int = 0
)
