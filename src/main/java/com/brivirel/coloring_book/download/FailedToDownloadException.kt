package com.brivirel.coloring_book.download

/**
 * The expansion file could not be fetched; the download's own error is kept as the cause.
 */
class FailedToDownloadException(cause: Throwable) : ExpansionException("Failed to download") {
    init {
        initCause(cause)
    }
}
