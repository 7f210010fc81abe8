package com.brivirel.coloring_book.download.api;

import g.a.i_2;

import java.util.Map;

import k.g0;

import n.r;

/**
 * Three variants that all take string parameters and share one response type.
 */
public interface DownloadApi {

    i_2<r<g0>> downloadFileV1(Map<String, String> values);

    i_2<r<g0>> downloadFileV2(Map<String, String> values);

    i_2<r<g0>> downloadFileV3(Map<String, String> values);

}
