package com.brivirel.coloring_book.coins.unlock;

/**
 * What coins unlock (a picture, the watermark's removal, a palette) and the free coin itself,
 * whose unlock waits for its period.
 */
public enum UnlockFeature {
    IMAGE,
    WATERMARK,
    PALETTE,
    COIN
}
