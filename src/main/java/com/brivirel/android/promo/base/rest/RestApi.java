/*
 * Retrofit interface with one streamed GET on "config" that passes API key, device, locale,
 * resolution and version as query parameters and returns the raw response wrapped in a reactive
 * type.
 */
package com.brivirel.android.promo.base.rest;

import d.b.u;

import h.U;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface RestApi {

    @Streaming
    @GET("config")
    u<Response<U>> loadContent(
            @Query("api_key") String key,
            @Query("device") String device,
            @Query("locale") String lang,
            @Query("deviceResolution") String deviceResolution,
            @Query("version") String version
    );
}
