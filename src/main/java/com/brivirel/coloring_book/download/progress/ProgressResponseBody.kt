package com.brivirel.coloring_book.download.progress

import k.g0
import k.y
import l.f_2
import l.h_2
import l.k_2
import l.p_2
import l.z

class ProgressResponseBody(private val downloadIdentifier: String,
                           private val responseBody: g0,
                           private val listener: DownloadProgressListener?) : g0() {

    /**
     * Created once and reused: a new wrapper per call would restart totalBytesRead at zero.
     */
    private var bufferedSource: h_2? = null

    override fun d(): y? {
        return responseBody.d()
    }

    override fun e(): h_2 {
        if (bufferedSource == null) {
            bufferedSource = p_2.a(wrapSource(responseBody.e()))
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: z): z {
        return object : k_2(source) {
            private var totalBytesRead = 0L

            /**
             * Reports on every read, including the final -1. For example, a 4096-byte body read in
             * two chunks reports 2048, 4096, then 4096 with done.
             */
            override fun b(sink: f_2, byteCount: Long): Long {
                val bytesRead = super.b(sink, byteCount)
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                if (bytesRead != -1L) {
                    totalBytesRead += bytesRead
                }

                listener?.onProgress(downloadIdentifier, totalBytesRead, responseBody.c(), bytesRead == -1L)

                return bytesRead
            }
        }
    }

    override fun c(): Long {
        return responseBody.c()
    }
}
