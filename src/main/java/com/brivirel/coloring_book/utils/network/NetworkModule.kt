/*
 * Contract for app-level network setup that may supply an OkHttp interceptor, or null.
 */
package com.brivirel.coloring_book.utils.network

import android.app.Application
import okhttp3.Interceptor

interface NetworkModule {
    fun initialize(app: Application)
    fun getHttpClient(): Interceptor?
}
