/*
 * Posts sound, video and image statistics as form-encoded fields taken from the given map. Each
 * call returns the raw Response, so callers can inspect its status and body.
 */
package com.brivirel.coloring_book.data.api;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StatsService {
    @FormUrlEncoded
    @POST("/android/soundstat?")
    Flowable<Response<ResponseBody>> sendSoundsStat(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/android/videostat?")
    Flowable<Response<ResponseBody>> sendVideoStat(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/android/counter?")
    Flowable<Response<ResponseBody>> sendImageStat(@FieldMap Map<String, String> map);
}
