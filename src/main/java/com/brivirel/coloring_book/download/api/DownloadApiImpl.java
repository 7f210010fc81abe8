/*
 * Implements DownloadApi by passing each call's map unchanged to one StatsApi method. V1 goes to
 * sendVideoStat, V2 to sendCounterStat and V3 to sendSoundStat, and each returns StatsApi's
 * Flowable as is, with no mapping or error handling.
 */
package com.brivirel.coloring_book.download.api;

import com.brivirel.coloring_book.l.api.StatsApi;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownloadApiImpl implements DownloadApi {

    /**
     * All three methods share this one StatsApi supplied by the constructor.
     */
    private final StatsApi api;

    public DownloadApiImpl(StatsApi api) {
        this.api = api;
    }

    @Override
    public Flowable<Response<ResponseBody>> downloadFileV1(Map<String, String> maxlocalid) {
        return api.sendVideoStat(maxlocalid);
    }

    @Override
    public Flowable<Response<ResponseBody>> downloadFileV2(Map<String, String> all_ids) {
        return api.sendCounterStat(all_ids);
    }

    @Override
    public Flowable<Response<ResponseBody>> downloadFileV3(Map<String, String> maxlocalid) {
        return api.sendSoundStat(maxlocalid);
    }

}
