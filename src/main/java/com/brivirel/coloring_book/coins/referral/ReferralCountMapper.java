package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Function;

/**
 * One install's coins times the installs that the referral brought.
 */
final class ReferralCountMapper implements Function<Integer, Integer> {
    private final int count;

    ReferralCountMapper(int count) {
        this.count = count;
    }

    @Override
    public Integer apply(Integer coins) {
        return coins * count;
    }
}
