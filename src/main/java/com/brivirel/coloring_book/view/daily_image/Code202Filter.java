/*
 * Predicate that passes only integer values equal to 202; the banner container uses it to filter
 * session-tracker events.
 */
package com.brivirel.coloring_book.view.daily_image;

import io.reactivex.functions.Predicate;

final class Code202Filter<T extends Integer> implements Predicate<T> {

    @SuppressWarnings("WeakerAccess")
    public Code202Filter() {}

    @Override
    public boolean test(T it) throws Exception {
        return it == 202;
    }
}
