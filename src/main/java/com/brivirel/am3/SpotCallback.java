package com.brivirel.am3;

/**
 * A result may be empty, so check isFilled before using its spot.
 */
public interface SpotCallback {

    /**
     * This will be called when the spot result is ready.
     *
     * @param spotResult filled or empty.
     */
    void onResult(SpotResult spotResult);

}
