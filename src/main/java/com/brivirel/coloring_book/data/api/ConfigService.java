/*
 * Retrofit endpoint that fetches the app config as a Flowable from a full URL given on each call.
 */
package com.brivirel.coloring_book.data.api;

import com.brivirel.coloring_book.data.model.config.AppConfig;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ConfigService {

    @GET
    Flowable<AppConfig> getAppConfig(@Url String url);

}
