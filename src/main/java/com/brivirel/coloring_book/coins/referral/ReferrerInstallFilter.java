/*
 * Lets a referrer reward through only when its price string holds something.
 */
package com.brivirel.coloring_book.coins.referral;

import com.brivirel.coloring_book.data.model.coins.CoinsReward;

import io.reactivex.functions.Predicate;

/**
 * Only a reward with a price gives coins.
 */
final class ReferrerInstallFilter implements Predicate<CoinsReward> {
    static final ReferrerInstallFilter INSTANCE = new ReferrerInstallFilter();

    @Override
    public boolean test(CoinsReward reward) {
        // The null check comes first, so isEmpty is never called on null; an empty price is
        // rejected too.
        return reward.getPrice() != null && !reward.getPrice().isEmpty();
    }
}
