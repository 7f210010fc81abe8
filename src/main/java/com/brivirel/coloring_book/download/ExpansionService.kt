/*
 * Declares the single streamed GET for the expansion zip. `@Streaming` lets callers read the body
 * incrementally instead of fully buffered.
 */
package com.brivirel.coloring_book.download

import io.reactivex.Maybe
import retrofit2.http.GET
import retrofit2.http.Streaming
import okhttp3.ResponseBody
import retrofit2.Response

interface ExpansionService {

    @GET("/static/expansion_3.zip")
    @Streaming
    fun download(): Maybe<Response<ResponseBody>>

}
