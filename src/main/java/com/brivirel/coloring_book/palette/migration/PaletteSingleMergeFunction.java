package com.brivirel.coloring_book.palette.migration;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.List;

/**
 * Ignores its input and always returns the Flowable given at construction.
 */
public final class PaletteSingleMergeFunction implements Function {
    private final Flowable single;

    public PaletteSingleMergeFunction(Flowable single) {
        this.single = single;
    }

    @Override
    public final Object apply(Object obj) {
        return single;
    }
}
