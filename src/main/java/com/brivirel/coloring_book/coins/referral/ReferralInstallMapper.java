/*
 * Parses the reward's price as a decimal int, so a price of 50 gives 50 coins; a non-numeric price
 * throws NumberFormatException.
 */
package com.brivirel.coloring_book.coins.referral;

import com.brivirel.coloring_book.data.model.coins.CoinsReward;

import io.reactivex.functions.Function;

/**
 * The coins a reward gives.
 */
final class ReferralInstallMapper implements Function<CoinsReward, Integer> {
    static final ReferralInstallMapper INSTANCE = new ReferralInstallMapper();

    @Override
    public Integer apply(CoinsReward reward) {
        return Integer.parseInt(reward.getPrice());
    }
}
