/*
 * OkHttp interceptor that replaces each response's body with a ProgressResponseBody, so reading it
 * reports progress to the listener under the identifier taken from the request's
 * "download-identifier" header.
 */
package com.brivirel.coloring_book.download.progress

import okhttp3.Response
import okhttp3.Interceptor

class ProgressInterceptor(private val downloadProgressListener: DownloadProgressListener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.proceed(chain.request())

        val originalResponse = original.newBuilder()

        val body = original.body

        // the identifier header is looked up and passed on
        val identifier = original.request.header("download-identifier") ?: ""

        // A response without a body keeps its original body.
        originalResponse.body(if (body != null) ProgressResponseBody(
            identifier,
            body,
            downloadProgressListener
        ) else original.body)
        return originalResponse.build()
    }

    companion object
}
