/*
 * Fetches the content catalogue from the "items" endpoint, sending app version, device, locale,
 * Android level, resolution and track id as query parameters, through an RxJava Flowable.
 */
package com.brivirel.coloring_book.data.api;

import com.brivirel.coloring_book.data.model.content.Content;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContentService {
    @GET("items")
    Flowable<Content> getContent(@Query("version") String version, @Query("device") String device, @Query("locale") String locale, @Query("android") int android, @Query("resolution") String resolution, @Query("ldtrackid") String ldTrackId);
}
