package com.brivirel.coloring_book.download.progress

import k.f0
import k.x

/**
 * Wraps each response body so reads report progress to the listener.
 */
class ProgressInterceptor(private val downloadProgressListener: DownloadProgressListener) : x {

    override fun a(chain: x.a): f0 {
        val original = chain.a(chain.J())

        val originalResponse = original.k()

        val body = original.a()

        // the identifier header is looked up, but an empty identifier is passed on
        original.o().a("download-identifier")

        // A response without a body keeps its original one unchanged.
        originalResponse.a(if (body != null) ProgressResponseBody(
            "",
            body,
            downloadProgressListener
        ) else original.a())
        return originalResponse.a()
    }

    companion object
}
