/*
 * Formats a Calendar as a medium-length date, as zero-padded hour and minute, and as a lower-case
 * AM or PM marker. Whether to use 24-hour time is read from the system only when
 * updateIs24HourFormat is called. The date format and the marker strings are loaded lazily on
 * first use and then cached.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.app.Activity;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class ClockFormatter {

    private Activity activity;
    /**
     * Defaults to false, so the 12-hour form is used until updateIs24HourFormat runs.
     */
    private boolean is24Hour;

    private String amString;
    private String pmString;

    private DateFormat mediumDateFormat;

    public ClockFormatter(Activity activity) {
        this.activity = activity;
    }

    private void ensureAmPmStrings() {
        if (amString == null || pmString == null) {
            // Uses the default locale's symbols; index 0 is the AM string and index 1 is the PM
            // string.
            String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
            amString = amPm[0];
            pmString = amPm[1];
            if (amString != null) {
                amString = amString.toLowerCase();
            }
            if (pmString != null) {
                pmString = pmString.toLowerCase();
            }
        }
    }

    public void updateIs24HourFormat() {
        is24Hour = android.text.format.DateFormat.is24HourFormat(activity);
    }

    public String formatDate(Calendar c) {
        if (mediumDateFormat == null) {
            // Created once from the activity and reused, so later changes to the system date
            // setting are not picked up.
            mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);
        }
        Date date = new Date(c.getTimeInMillis());
        return mediumDateFormat.format(date);
    }

    public String getAmPm(Calendar c) {
        if (is24Hour) {
            // Callers get null in 24-hour mode and should show no marker.
            return null;
        }
        return c.get(Calendar.AM_PM) == Calendar.AM ? amString() : pmString();
    }

    private String amString() {
        ensureAmPmStrings();
        return amString;
    }

    private String pmString() {
        ensureAmPmStrings();
        return pmString;
    }

    private String pad(int value) {
        if (value < 10) {
            // Example: 7 becomes "07", and 12 stays "12".
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }

    public String formatTime(Calendar c) {
        int hour;
        if (is24Hour) {
            hour = c.get(Calendar.HOUR_OF_DAY);
        } else {
            // HOUR runs 0 to 11, so midnight and noon become 12. For example, 00:30 formats as
            // "12:30".
            hour = c.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }

        int minute = c.get(Calendar.MINUTE);

        return pad(hour) + ":" + pad(minute);
    }

    public void release() {

    }
}
