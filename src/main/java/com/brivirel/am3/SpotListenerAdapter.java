package com.brivirel.am3;

import androidx.annotation.Nullable;

import com.brivirel.am3.model.SpotType;

/**
 * Implementers only need onNoMessage, onMessageClosed and onShowingFailed. onShow returns true by
 * default and onDisplayed does nothing.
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
    public void onDisplayed(SpotType type, @Nullable String placement) {
        // should be overriden if needed
    }

}
