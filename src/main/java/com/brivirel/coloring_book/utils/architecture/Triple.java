package com.brivirel.coloring_book.utils.architecture;

/**
 * Three values found together: whether the thing found is new, its id and its index.
 */
public class Triple<A, B, C> {

    public final A isNew;
    public final B id;
    public final C index;

    public Triple(A isNew, B id, C index) {
        this.isNew = isNew;
        this.id = id;
        this.index = index;
    }
}
