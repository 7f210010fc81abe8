package com.brivirel.coloring_book.download.api;

import com.brivirel.coloring_book.l.api.StatsApi;

import g.a.i_2;

import java.util.Map;

import k.g0;

import n.r;

/**
 * Every variant forwards to a stats call on the wrapped api: V1 to sendVideoStat, V2 to
 * sendCounterStat, V3 to sendSoundStat.
 */
public class DownloadApiImpl implements DownloadApi {

    private final StatsApi api;

    public DownloadApiImpl(StatsApi api) {
        this.api = api;
    }

    @Override
    public i_2<r<g0>> downloadFileV1(Map<String, String> maxlocalid) {
        return api.sendVideoStat(maxlocalid);
    }

    @Override
    public i_2<r<g0>> downloadFileV2(Map<String, String> all_ids) {
        return api.sendCounterStat(all_ids);
    }

    @Override
    public i_2<r<g0>> downloadFileV3(Map<String, String> maxlocalid) {
        return api.sendSoundStat(maxlocalid);
    }

}
