/*
 * Returns the activity that the SessionTracker singleton currently reports, giving this package
 * one place to look it up.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.app.Activity;

import com.brivirel.android.sessiontracker.SessionTracker;

public final class ActivityProvider {

    public static Activity getCurrentActivity() {
        return SessionTracker.getInstance().getCurrentActivity();
    }
}
