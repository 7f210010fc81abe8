package com.brivirel.android.houston.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import k.t;

/**
 * The same eleven keys are written here as JSON and below as form fields, so a field added to one
 * should be added to the other.
 */
class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {

  @Override
  public JsonElement serialize(DeviceInfo src, Type typeOfSrc, JsonSerializationContext context) {
    final JsonObject jsonObject = new JsonObject();

    jsonObject.addProperty("bundle_id", src.getPackageName());
    jsonObject.addProperty("sdk_version", src.getSdkVersion());
    jsonObject.addProperty("platform", "android");
    jsonObject.addProperty("os_version", src.getOsVersion());
    jsonObject.addProperty("app_version", src.getVersionName());
    jsonObject.addProperty("build_version", src.getVersionCode());
    // store_version deliberately repeats the version name sent as app_version.
    jsonObject.addProperty("store_version", src.getVersionName());
    jsonObject.addProperty("device_model", src.getDeviceModel());
    jsonObject.addProperty("device_lang", src.getLanguage());
    jsonObject.addProperty("device_country", src.getCountry2());
    // Null unless fetchAdvertisingId succeeded earlier; it stays null when ad tracking is limited.
    jsonObject.addProperty("idfa", src.getAdvertisingId());

    return jsonObject;
  }

  t.a toFormBody(DeviceInfo deviceInfo) {
    final t.a form = new t.a();

    form.a("bundle_id", deviceInfo.getPackageName());
    form.a("sdk_version", deviceInfo.getSdkVersion());
    form.a("platform", "android");
    form.a("os_version", deviceInfo.getOsVersion());
    form.a("app_version", deviceInfo.getVersionName());
    form.a("build_version", String.valueOf(deviceInfo.getVersionCode()));
    form.a("store_version", deviceInfo.getVersionName());
    form.a("device_model", deviceInfo.getDeviceModel());
    form.a("device_lang", deviceInfo.getLanguage());
    form.a("device_country", deviceInfo.getCountry2());
    // String.valueOf on a null id yields the text "null", so the field is never dropped.
    form.a("idfa", String.valueOf(deviceInfo.getAdvertisingId()));

    return form;
  }
}
