package com.brivirel.coloring_book.l.api;

import g.a.i_2;

import k.g0;

import n.r;
import n.z.v;
import n.z.w;

public interface FileApi {

    /**
     * The path is supplied on each call rather than fixed in the annotation.
     */
    @n.z.f_2
    @v
    i_2<r<g0>> downloadFile(@w String path);
}
