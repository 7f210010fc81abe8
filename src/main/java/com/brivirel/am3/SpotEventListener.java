package com.brivirel.am3;

import androidx.annotation.Nullable;

import com.brivirel.am3.model.SpotType;

/**
 * Callbacks for a spot requested by loadAd or loadCustom. placement may be null in every callback.
 */
public interface SpotEventListener {

    /**
     * When no message is shown for the request (none found, refused, or the app in the background)
     */
    void onNoMessage(SpotType type, @Nullable String placement);

    /**
     * When the shown message is closed
     */
    void onMessageClosed(SpotType type, @Nullable String placement);

    /**
     * Called when a spot had just been loaded and is about to be displayed.
     */
    boolean onShow(SpotType type, @Nullable String placement);

    /**
     * Each time the message activity is started to display the spot
     */
    void onDisplayed(SpotType type, @Nullable String placement);

    /**
     * When a queued request is dropped, or the session stops while the message is not in front
     */
    void onShowingFailed(SpotType type, @Nullable String placement);

}
