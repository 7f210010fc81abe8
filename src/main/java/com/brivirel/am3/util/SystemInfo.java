/*
 * Caches the app's own PackageInfo, looked up once on first use, and reads the version code and
 * device name from it or from Build. SessionStats takes its update time and version code from
 * here.
 */
package com.brivirel.am3.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brivirel.am3.internal.AppHolder;

public class SystemInfo {

    private static SystemInfo instance;

    private final PackageInfo packageInfo;

    private SystemInfo() {
        PackageInfo info;
        try {
            info = AppHolder.getApplication().getPackageManager()
                    .getPackageInfo(AppHolder.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo lets the getters skip null checks; its versionCode and
            // lastUpdateTime then read 0.
            info = new PackageInfo();
        }
        packageInfo = info;
    }

    public static synchronized SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
