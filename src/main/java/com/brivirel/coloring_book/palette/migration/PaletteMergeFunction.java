/*
 * Ignores its input and returns the list given at construction; PaletteRepository uses it to emit
 * migrated palettes instead of their saved ids.
 */
package com.brivirel.coloring_book.palette.migration;

import io.reactivex.functions.Function;

import java.util.List;

public final class PaletteMergeFunction implements Function {
    private final List palettes;

    public PaletteMergeFunction(List list) {
        this.palettes = list;
    }

    @Override
    public final Object apply(Object obj) {
        return palettes;
    }
}
