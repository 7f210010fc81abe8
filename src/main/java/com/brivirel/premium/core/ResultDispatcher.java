/*
 * Reads the listener from PremiumManager's config at each dispatch.
 */
package com.brivirel.premium.core;

import com.brivirel.premium.Config;

/**
 * Hands each premium check to the configured listener.
 */
public final class ResultDispatcher {

    private static final ResultDispatcher INSTANCE = new ResultDispatcher();

    private ResultDispatcher() {
    }

    public static ResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(CheckResult result) {
        Config.PremiumListener listener = PremiumManager.getInstance().getConfig().getPremiumListener();
        // Without a listener the result is dropped and nothing is thrown.
        if (listener != null) {
            listener.onPremiumChecked(result);
        }
    }
}
