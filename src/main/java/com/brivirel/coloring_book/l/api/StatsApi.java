/*
 * Declares three form-encoded POSTs that send a map of stat fields to the video, counter and sound
 * endpoints, each returning the raw response.
 */
package com.brivirel.coloring_book.l.api;

import java.util.Map;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.POST;

public interface StatsApi {
    /**
     * The leading "/" makes Retrofit resolve each path from the host root, ignoring any path in
     * the base URL.
     */
    @POST("/android/videostat?")
    @retrofit2.http.FormUrlEncoded
    Flowable<Response<ResponseBody>> sendVideoStat(@retrofit2.http.FieldMap Map<String, String> stats);

    @POST("/android/counter?")
    @retrofit2.http.FormUrlEncoded
    Flowable<Response<ResponseBody>> sendCounterStat(@retrofit2.http.FieldMap Map<String, String> stats);

    @POST("/android/soundstat?")
    @retrofit2.http.FormUrlEncoded
    Flowable<Response<ResponseBody>> sendSoundStat(@retrofit2.http.FieldMap Map<String, String> stats);
}
