package com.brivirel.coloring_book.data.api;

import d.b.i_2;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ExchangeService {
    /**
     * The leading slash resolves from the host root, replacing any path in the base URL.
     */
    @GET("/exchange/{currency}/USD/{price}")
    i_2<Double> exchange(@Path("currency") String currency, @Path("price") double price);
}
