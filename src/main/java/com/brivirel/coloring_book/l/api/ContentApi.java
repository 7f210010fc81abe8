package com.brivirel.coloring_book.l.api;

import com.brivirel.coloring_book.data.model.content.Content;

import g.a.i_2;

import n.z.s;

public interface ContentApi {
    /**
     * Query names form the server contract; renaming one changes the request sent.
     */
    @n.z.f_2("items")
    i_2<Content> fetchItems(@s("version") String version, @s("device") String device, @s("locale") String locale, @s("android") int sdk, @s("resolution") String resolution, @s("ldtrackid") String trackId);
}
