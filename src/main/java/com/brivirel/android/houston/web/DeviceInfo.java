/*
 * Gathers the host app and device details that go out with houston requests. The constructor reads
 * the package name and version from the package manager. fetchAdvertisingId must be called
 * separately to fill the advertising ID. The locale getters read the current default locale on
 * each call.
 */
package com.brivirel.android.houston.web;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

class DeviceInfo {

  private String packageName;
  private long versionCode;
  private String versionName;
  private String advertisingId;

  /**
   * If the package lookup throws, versionName stays null and versionCode stays 0, but packageName
   * is already set because it is assigned before the lookup.
   */
  DeviceInfo(Context context) {
    try {
      final PackageManager pm = context.getPackageManager();
      packageName = context.getPackageName();
      final PackageInfo pi = pm.getPackageInfo(packageName, 0);
      versionName = pi.versionName;
      versionCode = pi.versionCode;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
  }

  /**
   * When the user has limited ad tracking, advertisingId stays null and this throws, so callers
   * can catch the exception and still send every other field.
   */
  void fetchAdvertisingId(Context context) throws Exception {
    final AdvertisingIdClient.Info id = AdvertisingIdClient.getAdvertisingIdInfo(context);
    if (!id.isLimitAdTrackingEnabled()) {
      advertisingId = id.getId();
    } else {
      throw new Exception("LimitAdTrackingEnabled");
    }
  }

  String getPackageName() {
    return packageName;
  }

  long getVersionCode() {
    return versionCode;
  }

  String getVersionName() {
    return versionName;
  }

  String getCountry() {
    return Locale.getDefault().getCountry();
  }

  String getDeviceModel() {
    return Build.MODEL;
  }

  String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  String getLanguage() {
    return Locale.getDefault().toString();
  }

  String getAdvertisingId() {
    return advertisingId;
  }

  String getSdkVersion() {
    return "2.8.0.01-SNAPSHOT";
  }
}
