/*
 * Lets the platform settings supply a listener for Adjust attribution changes.
 */
package com.brivirel.android;

import com.adjust.sdk.OnAttributionChangedListener;

public interface AttributionListenerProvider {

    OnAttributionChangedListener getAttributionListener();
}
