package com.brivirel.coloring_book.palette.migration;

import g.a.g0.k_2;

import java.util.List;

/**
 * Identity step: casts the input to List and returns it unchanged.
 */
public final class LegacyPaletteListFunction implements k_2 {
    public static final LegacyPaletteListFunction INSTANCE = new LegacyPaletteListFunction();

    private LegacyPaletteListFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        return list;
    }
}
