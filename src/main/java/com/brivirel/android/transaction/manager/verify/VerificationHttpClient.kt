/*
 * Provides the single OkHttp client that all verification traffic goes through, created when the
 * object is first accessed. It keeps a 4 MiB disk cache in the app cache directory, accepts the
 * shared TLS specs plus cleartext, and tags requests with a user agent. Responses are marked
 * no-cache before they reach the cache, so stored copies must be revalidated before reuse.
 */
package com.brivirel.android.transaction.manager.verify

import com.brivirel.android.AppContext
import com.brivirel.android.network.TlsConnectionSpecs
import com.brivirel.android.network.UserAgentInterceptor
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.File

object VerificationHttpClient {

    private const val CACHE_SIZE = 4 * 1024 * 1024L

    private val client: OkHttpClient

    init {
        // AppContext.app must be ready before this object is first used, because its cache
        // directory is read here.
        val cache = Cache(File(AppContext.app.cacheDir, "bcache"), CACHE_SIZE)
        client = OkHttpClient.Builder()
            .apply {
                cache(cache)
                // Cleartext too, for a billing server on this machine (the billing.server.url setting).
                connectionSpecs(TlsConnectionSpecs.TlsConnectionSpecs + ConnectionSpec.CLEARTEXT)
                addNetworkInterceptor(CacheControlInterceptor())
                addNetworkInterceptor(UserAgentInterceptor("com.brivirel.android.transaction.manager", "2.8.0.01-SNAPSHOT"))
            }
            .build()
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not be called on the main
     * thread; the status code and URL are logged.
     */
    fun execute(request: Request) = client.newCall(request)
        .execute()
        .also { Timber.d("[%d] %s", it.code, request.url.toString()) }

    /**
     * Being a network interceptor, it rewrites the header before the cache stores the response.
     */
    private class CacheControlInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            return response.newBuilder().header("Cache-Control", CacheControl.Builder().noCache().build().toString()).build()
        }
    }
}
