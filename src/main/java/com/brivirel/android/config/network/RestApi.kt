/*
 * Retrofit interface for the GET config call; each argument becomes a query parameter, and
 * @Streaming leaves the body unbuffered so it can be read as a stream.
 */
package com.brivirel.android.config.network

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming

interface RestApi {

    @Streaming
    @GET("config")
    fun fetchConfig(@Query("api_key") apiKey: String,
                        @Query("device") device: String,
                        @Query("locale") locale: String,
                        @Query("deviceResolution") deviceResolution: String,
                        @Query("version") version: String?): Single<Response<ResponseBody>>

}
