package com.brivirel.android.naming;

import java.util.Locale;

/**
 * Turns an event name into the id it is stored under: lower case, with every run of other
 * characters than letters and digits made one underscore ("Trial Started" gives "trial_started").
 */
public final class EventNames {

    public static String toEventId(String eventName) {
        return eventName.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
    }
}
