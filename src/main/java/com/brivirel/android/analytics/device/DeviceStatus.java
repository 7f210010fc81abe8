/*
 * Builds a Bundle of the device model, OS release, default locale and a phone-or-tablet guess, for
 * use as session properties.
 */
package com.brivirel.android.analytics.device;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/**
 * Reports the device the session runs on as session properties.
 */
public class DeviceStatus {

    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context;
    }

    public Bundle getStatus() {
        final Bundle status = new Bundle();
        status.putString("Device Model", Build.MODEL);
        status.putString("OS Version", Build.VERSION.RELEASE);
        status.putString("Device Language", Locale.getDefault().toString());
        // 600dp smallest width is Android's usual tablet threshold: a 411dp phone reports "Phone",
        // and an 800dp tablet reports "Tablet".
        status.putString("Device Type", context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? "Tablet" : "Phone");
        return status;
    }
}
