package com.brivirel.ads;

/**
 * Ad request settings taken from the optimizer's global config.
 */
public final class AdsSettings {

    private AdsSettings() {
    }

    /**
     * Geo targeting follows the config's location flag; off until the optimizer is initialized.
     */
    public static boolean getTargetingOption() {
        final Optimizer optimizer = Optimizer.getInstance();
        return optimizer != null && optimizer.getGlobalConfig().isLocation();
    }
}
