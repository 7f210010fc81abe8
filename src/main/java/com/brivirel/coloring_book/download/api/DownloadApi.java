/*
 * Declares three calls that each take a map of string parameters and return a Flowable of raw
 * Retrofit responses carrying an OkHttp body.
 */
package com.brivirel.coloring_book.download.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface DownloadApi {

    Flowable<Response<ResponseBody>> downloadFileV1(Map<String, String> values);

    Flowable<Response<ResponseBody>> downloadFileV2(Map<String, String> values);

    Flowable<Response<ResponseBody>> downloadFileV3(Map<String, String> values);

}
