/*
 * Wraps two optional stream fetchers so that a load tries the primary one and moves to the
 * fallback one if the primary is absent or reports failure. Cancel and cleanup are passed to both
 * fetchers, whichever of them ran.
 */
package com.brivirel.coloring_book.glide.loader

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.InputStream

/**
 * Loads the stream with the primary fetcher and switches to the fallback fetcher
 * when the primary one is missing or fails.
 */
open class FallbackStreamFetcher(
    private val primaryFetcher: DataFetcher<InputStream>?,
    private val fallbackFetcher: DataFetcher<InputStream>?
) : DataFetcher<InputStream> {

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun cleanup() {
        primaryFetcher?.cleanup()
        fallbackFetcher?.cleanup()
    }

    /**
     * Reported as REMOTE whichever fetcher actually supplied the data.
     */
    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun cancel() {
        primaryFetcher?.cancel()
        fallbackFetcher?.cancel()
    }

    /**
     * With no primary the fallback runs directly, and with neither the callback gets a
     * MissingFetcherException.
     */
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        when {
            primaryFetcher != null -> loadWithFallback(primaryFetcher, priority, callback)
            fallbackFetcher != null -> fallbackFetcher.loadData(priority, callback)
            else -> callback.onLoadFailed(MissingFetcherException("Fetchers are not found"))
        }
    }

    private fun loadWithFallback(
        fetcher: DataFetcher<InputStream>,
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        fetcher.loadData(priority, object : DataFetcher.DataCallback<InputStream> {
            // The caller's own callback goes to the fallback, so its result or error reaches the
            // caller directly and the primary's exception is dropped; only without a fallback is
            // the primary's exception passed on.
            override fun onLoadFailed(exception: Exception) {
                val nextFetcher = fallbackFetcher
                if (nextFetcher != null) {
                    nextFetcher.loadData(priority, callback)
                    return
                }
                callback.onLoadFailed(exception)
            }

            override fun onDataReady(data: InputStream?) {
                callback.onDataReady(data)
            }
        })
    }
}
