/*
 * Holds an optional SpotCallback and an optional ImpressionListener and delivers each spot result
 * to at most one of them.
 */
package com.brivirel.am3.internal;

import com.brivirel.am3.ImpressionListener;
import com.brivirel.am3.SpotCallback;
import com.brivirel.am3.SpotResult;
import com.brivirel.am3.model.SpotType;

public class CallbackHolder {

    private SpotCallback spotCallback;
    private ImpressionListener revenueCallback;

    public CallbackHolder(SpotCallback spotCallback, ImpressionListener revenueCallback) {
        this.spotCallback = spotCallback;
        this.revenueCallback = revenueCallback;
    }

    public void dispatch(SpotType type, String placement, SpotResult spotResult) {
        // The SpotCallback wins when both are set. Otherwise the listener gets only the price,
        // which is 0 for an unfilled result, and with both null the result is dropped.
        if (spotCallback != null) {
            spotCallback.onResult(spotResult);
        } else if (revenueCallback != null) {
            revenueCallback.onImpression(type, placement, spotResult.getPrice());
        }
    }

}
