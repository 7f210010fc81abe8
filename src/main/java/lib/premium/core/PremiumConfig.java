/*
 * Holds one PremiumMode, set in the constructor and never changed afterwards. PremiumManager
 * starts it with FULL.
 */
package lib.premium.core;

/**
 * Settings of the premium check.
 */
public class PremiumConfig {

    private final PremiumMode mode;

    public PremiumConfig(PremiumMode mode) {
        this.mode = mode;
    }

    public PremiumMode getMode() {
        return mode;
    }
}
