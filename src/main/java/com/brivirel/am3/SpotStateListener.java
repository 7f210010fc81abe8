package com.brivirel.am3;

/**
 * Observer of SDK states.
 */
public interface SpotStateListener {

    /**
     * Called on each transition with the previous state and the new one.
     */
    void onStateChanged(SpotState old, SpotState current);

}
