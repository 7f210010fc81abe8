/*
 * Turns one feature name into a one-entry Bundle, such as "Location Permission" set to "Enabled",
 * by checking either the notification setting or the location permissions.
 */
package com.brivirel.android.analytics.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Reports whether the app may use a feature ("Location", "Notifications") as a session property.
 */
public class PermissionStatus {

    private final Context context;

    public PermissionStatus(Context context) {
        this.context = context;
    }

    public Bundle getStatus(String feature) {
        final boolean granted;
        // Every other name falls through to the location check, and the key still uses the given
        // name.
        if ("Notifications".equals(feature)) {
            granted = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            // Either fine or coarse location being granted counts as enabled.
            granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }
        final Bundle status = new Bundle();
        // For example, "Notifications" with notifications blocked gives "Notifications Permission"
        // set to "Disabled".
        status.putString(feature + " Permission", granted ? "Enabled" : "Disabled");
        return status;
    }
}
