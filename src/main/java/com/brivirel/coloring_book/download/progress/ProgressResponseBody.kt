/*
 * Response body wrapper that forwards the content type and length of the wrapped body and counts
 * bytes as they are read. It reports the running total to the listener on every read. The wrapped
 * source is built once, so every caller shares the same counter.
 */
package com.brivirel.coloring_book.download.progress

import okhttp3.ResponseBody
import okhttp3.MediaType
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class ProgressResponseBody(private val downloadIdentifier: String,
                           private val responseBody: ResponseBody,
                           private val listener: DownloadProgressListener?) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        // Caching keeps a second source() call from starting a new wrapper whose total would
        // restart at zero.
        if (bufferedSource == null) {
            bufferedSource = wrapSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {
            /**
             * Lives in the wrapper instance, so it grows across every read of this body.
             */
            private var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                if (bytesRead != -1L) {
                    totalBytesRead += bytesRead
                }

                // Fires on every read, including the final one that returns -1, which is the only
                // read with done set to true. For a 12288-byte body read as 8192 and then 4096
                // bytes, the calls are (8192, 12288, false), (12288, 12288, false) and (12288,
                // 12288, true). contentLength is -1 when the server gives no length.
                listener?.onProgress(downloadIdentifier, totalBytesRead, responseBody.contentLength(), bytesRead == -1L)

                return bytesRead
            }
        }
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }
}
