package com.brivirel.coloring_book.expansion_loader;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

/**
 * Expansions service.
 *
 */
public interface ExpansionService {

    /**
     * Downloads expansion file.
     *
     * @return stream with the response carrying the {@link ResponseBody}
     */
    @GET("/static/expansion_3.zip")
    @Streaming
    io.reactivex.Maybe<Response<ResponseBody>> download();

}
