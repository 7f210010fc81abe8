package com.brivirel.coloring_book.coins;

import io.reactivex.functions.BiFunction;

import kotlin.Pair;

/**
 * The rewarded video's coin range from its two settings: the lowest reward and how far above it
 * the reward may go.
 */
final class RewardedVideoRangeZipper implements BiFunction<Integer, Integer, Pair<Integer, Integer>> {
    static final RewardedVideoRangeZipper INSTANCE = new RewardedVideoRangeZipper();

    @Override
    public Pair<Integer, Integer> apply(Integer difference, Integer minimum) {
        return new Pair<>(minimum, difference);
    }
}
