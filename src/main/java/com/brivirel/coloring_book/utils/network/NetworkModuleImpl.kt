package com.brivirel.coloring_book.utils.network

import android.app.Application
import okhttp3.OkHttpClient

/**
 * Holds the app's one HTTP client, made when the app initializes the module.
 */
class NetworkModuleImpl : NetworkModule {
    private var httpClient: OkHttpClient? = null

    override fun initialize(app: Application) {
        if (httpClient == null) {
            httpClient = OkHttpClient.Builder().build()
        }
    }

    override fun getHttpClient(): OkHttpClient? = httpClient
}
