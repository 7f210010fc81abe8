/*
 * Declares the Retrofit GET to "items", returning decoded Content as a Flowable, with every
 * argument sent as the query parameter named in its annotation.
 */
package com.brivirel.coloring_book.l.api;

import com.brivirel.coloring_book.data.model.content.Content;

import io.reactivex.Flowable;

import retrofit2.http.Query;

public interface ContentApi {
    @retrofit2.http.GET("items")
    Flowable<Content> fetchItems(@Query("version") String version, @Query("device") String device, @Query("locale") String locale, @Query("android") int sdk, @Query("resolution") String resolution, @Query("ldtrackid") String trackId);
}
