package com.brivirel.am3;

import androidx.annotation.Nullable;

import com.brivirel.am3.model.SpotType;

/**
 * Implementers only need onLoaded, onFailed and onClick. onShow returns true by default and
 * onClose does nothing.
 */
public abstract class SpotListenerAdapter implements SpotEventListener {

    /**
     * @return always true.
     */
    @Override
    public boolean onShow(SpotType type, @Nullable String placement) {
        return true;
    }

    @Override
    public void onClose(SpotType type, @Nullable String placement) {
        // should be overriden if needed
    }

}
