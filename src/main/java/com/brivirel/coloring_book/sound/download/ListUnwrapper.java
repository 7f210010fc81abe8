package com.brivirel.coloring_book.sound.download;

import g.a.g0.k_2;

import java.util.List;

/**
 * Casts its input to List and returns the same instance; any other input throws
 * ClassCastException.
 */
public final class ListUnwrapper implements k_2 {

    public static final ListUnwrapper INSTANCE = new ListUnwrapper();

    private ListUnwrapper() {}

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        return list;
    }

}
