/*
 * Callback for a tagged download's byte counts and its done flag.
 */
package com.brivirel.coloring_book.download.progress

interface DownloadProgressListener {
    fun onProgress(downloadIdentifier: String, bytesRead: Long, contentLength: Long, done: Boolean)
}
