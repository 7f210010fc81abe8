/*
 * Declares a Retrofit endpoint: a streamed GET of "config" that sends the API key, device type,
 * locale, resolution and version as query parameters and returns the raw response body.
 */
package com.brivirel.android.slider_banner.rest;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface RestApi {
	@GET("config")
	@Streaming
	Observable<Response<ResponseBody>> loadContent(@Query("api_key") String apiKey,
										 @Query("device") String deviceType,
										 @Query("locale") String locale,
										 @Query("deviceResolution") String size,
										 @Query("version") String version);
}
