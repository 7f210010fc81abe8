/*
 * Analytics event named "Charging Screen Launched"; it adds no data fields beyond what the base
 * class sets.
 */
package com.brivirel.android.event.manual;

import androidx.annotation.Keep;

import com.brivirel.android.analytics.AnalyticsEvent;

@Keep
public class ChargingScreenLaunchedEvent extends AnalyticsEvent {

    public ChargingScreenLaunchedEvent() {
        super("Charging Screen Launched");
    }
}
