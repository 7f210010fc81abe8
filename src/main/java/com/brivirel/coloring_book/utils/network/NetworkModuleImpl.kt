package com.brivirel.coloring_book.utils.network

import android.app.Application
import com.facebook.stetho.okhttp3.StethoInterceptor
import okhttp3.Interceptor

/**
 * The network module that lets the HTTP clients be inspected: its interceptor is added to each
 * client as a network interceptor once the app has initialized the module.
 */
class NetworkModuleImpl : NetworkModule {
    private var interceptor: Interceptor? = null

    override fun initialize(app: Application) {
        if (interceptor == null) {
            interceptor = StethoInterceptor()
        }
    }

    override fun getHttpClient(): Interceptor? = interceptor
}
