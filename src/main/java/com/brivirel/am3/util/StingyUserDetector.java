package com.brivirel.am3.util;

import android.content.Context;

import com.brivirel.am3.rules.filters.StingyUsersFilter;

public final class StingyUserDetector {

    private StingyUserDetector() {
    }

    /**
     * Whether the app came from an installer that the filter names; false without a filter.
     */
    @SuppressWarnings("deprecation")
    public static boolean detect(Context context, StingyUsersFilter filter, SystemInfo systemInfo) {
        if (filter == null) {
            return false;
        }
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return filter.matchesInstaller(installer);
    }
}
