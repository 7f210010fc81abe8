/*
 * Converts a price in the given currency to USD, with the currency code and the amount both placed
 * in the URL path.
 */
package com.brivirel.coloring_book.data.api;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ExchangeService {
    @GET("/exchange/{currency}/USD/{price}")
    Flowable<Double> exchange(@Path("currency") String currency, @Path("price") double price);
}
