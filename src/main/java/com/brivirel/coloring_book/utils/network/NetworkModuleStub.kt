/*
 * Network module that does no setup on initialize and returns null from getHttpClient, so no
 * interceptor is supplied.
 */
package com.brivirel.coloring_book.utils.network

import android.app.Application
import okhttp3.Interceptor

class NetworkModuleStub : NetworkModule {

    override fun initialize(app: Application) {
        // Do nothing
    }

    override fun getHttpClient(): Interceptor? = null

}
