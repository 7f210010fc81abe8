package com.brivirel.am3;

import androidx.annotation.Nullable;

import com.brivirel.am3.model.SpotType;

/**
 * Callbacks for a spot requested by loadAd or loadCustom. placement may be null in every callback.
 */
public interface SpotEventListener {

    /**
     * When the spot successfully loaded
     */
    void onLoaded(SpotType type, @Nullable String placement);

    /**
     * When the spot load is failed
     */
    void onFailed(SpotType type, @Nullable String placement);

    /**
     * Called when a spot had just been loaded and is about to be displayed.
     */
    boolean onShow(SpotType type, @Nullable String placement);

    /**
     * When message is closed
     */
    void onClose(SpotType type, @Nullable String placement);

    /**
     * When user clicks on the shown spot
     */
    void onClick(SpotType type, @Nullable String placement);

}
