package com.brivirel.coloring_book.palette.migration;

import g.a.g0.k_2;
import g.a.i_2;

import java.util.List;

/**
 * Ignores its input and always returns the i_2 given at construction.
 */
public final class PaletteSingleMergeFunction implements k_2 {
    private final i_2 single;

    public PaletteSingleMergeFunction(i_2 single) {
        this.single = single;
    }

    @Override
    public final Object apply(Object obj) {
        i_2 single = this.single;
        return single;
    }
}
