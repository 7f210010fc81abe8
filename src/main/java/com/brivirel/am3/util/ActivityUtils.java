package com.brivirel.am3.util;

import android.app.Activity;

/**
 * Readies the activity a message is opened over: its soft keyboard is closed.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void prepareActivity(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
