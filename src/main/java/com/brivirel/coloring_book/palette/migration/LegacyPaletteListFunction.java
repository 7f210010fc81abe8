/*
 * Identity function that casts its input to List, letting flatMapIterable expand a stored palette
 * list into its elements.
 */
package com.brivirel.coloring_book.palette.migration;

import io.reactivex.functions.Function;

import java.util.List;

public final class LegacyPaletteListFunction implements Function {
    public static final LegacyPaletteListFunction INSTANCE = new LegacyPaletteListFunction();

    private LegacyPaletteListFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return (List) obj;
    }
}
