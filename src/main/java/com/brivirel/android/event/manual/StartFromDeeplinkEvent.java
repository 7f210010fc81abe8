/*
 * Analytics event for an app start through a deeplink; a null or empty source is recorded as
 * "Other" so the field is never blank.
 */
package com.brivirel.android.event.manual;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.brivirel.android.analytics.AnalyticsEvent;

@Keep
public class StartFromDeeplinkEvent extends AnalyticsEvent implements SourceEvent {

    public StartFromDeeplinkEvent(String source) {
        super("Start From Deeplink", "Source");

        mData.putString("Source", TextUtils.isEmpty(source) ? "Other" : source);
    }
}
