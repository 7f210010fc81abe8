package com.brivirel.coloring_book.utils.network

import android.app.Application
import okhttp3.OkHttpClient

/**
 * getHttpClient may return null, so callers must check it.
 */
interface NetworkModule {
    fun initialize(app: Application)
    fun getHttpClient(): OkHttpClient?
}
