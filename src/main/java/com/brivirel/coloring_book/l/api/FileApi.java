/*
 * Declares a Retrofit GET to a URL given on each call, marked @Streaming so the response body is
 * read as it arrives instead of being buffered whole.
 */
package com.brivirel.coloring_book.l.api;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    @retrofit2.http.GET
    @Streaming
    Flowable<Response<ResponseBody>> downloadFile(@Url String path);
}
