package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Predicate;

/**
 * Only claims that rewarded at least one install go on.
 */
final class ReferralFilter implements Predicate<Integer> {
    static final ReferralFilter INSTANCE = new ReferralFilter();

    @Override
    public boolean test(Integer claimed) {
        return claimed > 0;
    }
}
