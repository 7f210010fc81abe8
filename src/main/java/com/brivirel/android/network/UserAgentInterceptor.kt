package com.brivirel.android.network

import k.f0
import k.x

internal open class UserAgentInterceptor(private val packageName: String, private val version:String) : x {

    override fun a(chain: x.a): f0 {
        val originRequest = chain.J()
        val mainRequestBuilder = originRequest.g()
        // Every request gets X-UserAgent as packageName/version, for example app.pkg/1.2.
        mainRequestBuilder.a(
            "X-UserAgent",
            "$packageName/$version"
        )
        return chain.a(mainRequestBuilder.a())
    }
}
