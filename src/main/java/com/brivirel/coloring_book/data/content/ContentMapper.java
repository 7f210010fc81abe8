/*
 * Holds a shared identity mapping that returns each Content unchanged, used as the map step of the
 * API content fetch.
 */
package com.brivirel.coloring_book.data.content;

import com.brivirel.coloring_book.data.model.content.Content;

import io.reactivex.functions.Function;

public final class ContentMapper {

    public static final Function<Content, Content> INSTANCE = contentResult -> contentResult;

    private ContentMapper() {
        //no instance
    }

}
