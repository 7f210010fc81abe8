package com.brivirel.coloring_book.ui.magic_background;

import io.reactivex.functions.BiFunction;

/**
 * Passes the first value through and ignores the second one.
 */
public final class BooleanPassThroughCombiner implements BiFunction<Boolean, Long, Boolean> {
    /**
     * Stateless, so a single shared instance serves every stream.
     */
    public static final BooleanPassThroughCombiner INSTANCE = new BooleanPassThroughCombiner();

    private BooleanPassThroughCombiner() {

    }

    @Override
    public final Boolean apply(Boolean t1, Long t2) {
        // The Long argument is dropped.
        return t1;
    }
}
