/*
 * Wraps RestApi so callers fetch the config without passing the API key, which is fixed at
 * construction and sent with every request.
 */
package com.brivirel.android.config.network

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

class ConfigApiClient(
        private val restApi: RestApi,
        private val apiKey: String
) {

    fun fetchConfig(device: String,
                    locale: String,
                    deviceResolution: String,
                    version: String): Single<Response<ResponseBody>> {
        return restApi.fetchConfig(apiKey, device, locale, deviceResolution, version)
    }
}
