package com.brivirel.coloring_book.data.api;

import com.brivirel.coloring_book.data.model.config.AppConfig;

import io.b.i_2;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ConfigService {

    @GET
    i_2<AppConfig> getAppConfig(@Url String url);

}
