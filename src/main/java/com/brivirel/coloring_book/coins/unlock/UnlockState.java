package com.brivirel.coloring_book.coins.unlock;

/**
 * How far a feature's unlock period has run: the time since its last unlock and the period. It
 * is unlocked once the period has passed.
 */
public final class UnlockState {
    private final long elapsed;
    private final long period;

    public UnlockState(UnlockFeature feature, long elapsed, long period) {
        this.elapsed = elapsed;
        this.period = period;
    }

    /**
     * The feature's period has passed since its last use.
     */
    public boolean isUnlocked() {
        return elapsed > period;
    }
}
