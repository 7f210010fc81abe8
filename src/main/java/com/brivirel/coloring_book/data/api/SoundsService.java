/*
 * Downloads a sound file from a caller-given URL. @Streaming lets the body be read incrementally
 * instead of being buffered whole in memory.
 */
package com.brivirel.coloring_book.data.api;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SoundsService {
    @GET
    @Streaming
    Flowable<Response<ResponseBody>> download(@Url String url);
}
