/*
 * An OkHttp interceptor that rebuilds each request with an X-UserAgent header of the form
 * packageName/version, replacing any existing value, then proceeds.
 */
package com.brivirel.android.network

import okhttp3.Interceptor
import okhttp3.Response

internal open class UserAgentInterceptor(private val packageName: String, private val version:String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val mainRequestBuilder = originRequest.newBuilder()
        mainRequestBuilder.header(
            "X-UserAgent",
            "$packageName/$version"
        )
        return chain.proceed(mainRequestBuilder.build())
    }
}
