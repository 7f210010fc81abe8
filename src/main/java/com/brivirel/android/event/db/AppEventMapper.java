/*
 * Turns an AnalyticsEvent into an AppEventInfo keyed by the event id EventNames derives from the
 * event's unique name, carrying one AppEventData row per Bundle key.
 */
package com.brivirel.android.event.db;

import android.os.Bundle;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.naming.EventNames;

import java.util.ArrayList;
import java.util.List;

class AppEventMapper {

    public static AppEventInfo toEventInfo(AnalyticsEvent event) {
        final String eventId = EventNames.toEventId(event.getUniqueName());
        return new AppEventInfo(eventId)
                .withEventData(toEventDataList(eventId, event.getData()));
    }

    private static List<AppEventData> toEventDataList(String eventId, Bundle data) {
        final List<AppEventData> result = new ArrayList<>();

        Object eventData;
        String eventValue;
        for (final String key : data.keySet()) {
            eventData = data.get(key);
            // Non-null values are stored through toString(), so an Integer 3 becomes "3"; a null
            // value gives a row whose value column is null.
            eventValue = (eventData == null) ? null : eventData.toString();

            result.add(new AppEventData(eventId, key, eventValue));
        }

        return result;
    }

}
