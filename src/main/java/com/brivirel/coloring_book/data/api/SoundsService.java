package com.brivirel.coloring_book.data.api;

import d.b.i_2;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SoundsService {
    @GET
    @Streaming
    i_2<Response<ResponseBody>> download(@Url String url);
}
