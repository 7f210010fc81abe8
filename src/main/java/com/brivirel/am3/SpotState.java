package com.brivirel.am3;

/**
 * States a session moves through. Am3.getState reports EMPTY while no session exists.
 */
public enum SpotState {

    /**
     * The SDK is inactive.
     */
    EMPTY,

    INITIALIZATION,

    /**
     * A state of automated spot procession
     */
    AUTO_SPOT_PROCESSING,

    /**
     * Spot ready to show.
     */
    READY,

    NO_DATA,

    DEACTIVATED,

    /**
     * Impression in action now.
     */
    ON_SCREEN,

    /**
     * The SDK is finished its work.
     */
    FINISHED

}
