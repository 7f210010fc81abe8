package com.brivirel.coloring_book.download.api;

import g.a.i_2;

import java.util.Map;

import k.g0;

import n.r;

/**
 * Pure pass-through: each method forwards its map unchanged to the same-numbered variant of the
 * service.
 */
public class DownloadFacade {


    private final DownloadApi service;

    public DownloadFacade(final DownloadApi service) {
        this.service = service;
    }


    public i_2<r<g0>> downloadFileV2(Map<String, String> ids) {
        return this.service.downloadFileV2(ids);
    }

    public i_2<r<g0>> downloadFileV3(Map<String, String> maxlocalid) {
        return this.service.downloadFileV3(maxlocalid);
    }

    public i_2<r<g0>> downloadFileV1(Map<String, String> maxlocalid) {
        return this.service.downloadFileV1(maxlocalid);
    }

}
