package com.brivirel.coloring_book.data.content;

import com.brivirel.coloring_book.data.model.content.Content;

import g.a.g0.k_2;

public final class ContentMapper {

    /**
     * Returns its input unchanged. It is kept as one shared instance.
     */
    public static final k_2<Content, Content> INSTANCE = contentResult -> contentResult;

    private ContentMapper() {
        //no instance
    }

}
