/*
 * Each getter builds its value at call time from the Context, Build, the default Locale, Play
 * services' advertising id or the Facebook app's attribution provider. The install id is the only
 * value kept between calls. The advertising and Facebook getters swallow every exception and
 * return null or false, so a missing service never throws to the caller.
 */
package com.brivirel.billing.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

/**
 * The device and app data that the billing services post with the subscriptions.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getGpsAdid() {
        try {
            // Each call asks Play services again; any exception, such as an unavailable service,
            // gives null.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isLimitAdTracking() {
        try {
            // A failed lookup reads as tracking not limited.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** The Facebook app's attribution id, when it is installed. */
    public String getFbId() {
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"),
                new String[]{"aid"}, null, null, null)) {
            // A missing provider, an empty cursor or a missing column all give null, and the
            // cursor closes in every case.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("aid")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getBundleId() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Large and extra large screens are tablets. */
    public String getDeviceType() {
        // The mask keeps only the size bits, so NORMAL (2) gives "phone" while LARGE (3) or XLARGE
        // (4) gives "tablet".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOsName() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getHardwareName() {
        return Build.DISPLAY;
    }

    public String getCpuType() {
        // The first entry is the device's preferred ABI; the older CPU_ABI field covers an empty
        // list.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /** A random id made on first use and kept for the installation. */
    public String getAndroidUuid() {
        SharedPreferences prefs = context.getSharedPreferences("billing_device", Context.MODE_PRIVATE);
        // The id is stored under the key uuid, so clearing the app data makes a new id on the next
        // call.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so later calls read this same id.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getAdjustClientSdk() {
        return "android4.21.0";
    }

    public String getAdjustSubscriptionVersion() {
        return "1";
    }
}
