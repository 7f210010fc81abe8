/*
 * Predicate that passes only true Boolean values, so the banner container reacts only to completed
 * signals from the presenter.
 */
package com.brivirel.coloring_book.view.daily_image;

import androidx.annotation.NonNull;

import io.reactivex.functions.Predicate;

final class CompletedFilter<T extends Boolean> implements Predicate<T> {

    @SuppressWarnings("WeakerAccess")
    public CompletedFilter() {}

    @Override
    public boolean test(@NonNull T completed) throws Exception {
        return completed.booleanValue();
    }
}
