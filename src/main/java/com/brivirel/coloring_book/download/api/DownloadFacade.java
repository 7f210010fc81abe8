/*
 * Wraps a DownloadApi and passes each of its three calls through with the same map. It returns the
 * delegate's Flowable of raw responses without adding threading, mapping or error handling.
 */
package com.brivirel.coloring_book.download.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownloadFacade {


    /**
     * The injected delegate, which every method forwards to.
     */
    private final DownloadApi service;

    public DownloadFacade(final DownloadApi service) {
        this.service = service;
    }


    public Flowable<Response<ResponseBody>> downloadFileV2(Map<String, String> ids) {
        return this.service.downloadFileV2(ids);
    }

    public Flowable<Response<ResponseBody>> downloadFileV3(Map<String, String> maxlocalid) {
        return this.service.downloadFileV3(maxlocalid);
    }

    public Flowable<Response<ResponseBody>> downloadFileV1(Map<String, String> maxlocalid) {
        return this.service.downloadFileV1(maxlocalid);
    }

}
