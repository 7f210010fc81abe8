/*
 * Turns a DeviceInfo into the same eleven named fields in two forms. serialize builds a Gson
 * JsonObject, and toFormBody fills an OkHttp form builder that HoustonWebService extends with more
 * fields before building the POST body.
 */
package com.brivirel.android.houston.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import okhttp3.FormBody;

class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {

  @Override
  public JsonElement serialize(DeviceInfo src, Type typeOfSrc, JsonSerializationContext context) {
    final JsonObject jsonObject = new JsonObject();

    jsonObject.addProperty("bundle_id", src.getPackageName());
    jsonObject.addProperty("sdk_version", src.getSdkVersion());
    jsonObject.addProperty("platform", "android");
    jsonObject.addProperty("os_version", src.getOsVersion());
    // app_version and store_version below both carry versionName, so they always match.
    jsonObject.addProperty("app_version", src.getVersionName());
    jsonObject.addProperty("build_version", src.getVersionCode());
    jsonObject.addProperty("store_version", src.getVersionName());
    jsonObject.addProperty("device_model", src.getDeviceModel());
    jsonObject.addProperty("device_lang", src.getLanguage());
    jsonObject.addProperty("device_country", src.getCountry());
    // A null advertising ID is stored by Gson as a JSON null, not as text.
    jsonObject.addProperty("idfa", src.getAdvertisingId());

    return jsonObject;
  }

  /**
   * Returns the builder unbuilt so the caller can append api_key and extra parameters before
   * calling build().
   */
  FormBody.Builder toFormBody(DeviceInfo deviceInfo) {
    final FormBody.Builder form = new FormBody.Builder();

    form.add("bundle_id", deviceInfo.getPackageName());
    form.add("sdk_version", deviceInfo.getSdkVersion());
    form.add("platform", "android");
    form.add("os_version", deviceInfo.getOsVersion());
    form.add("app_version", deviceInfo.getVersionName());
    // The long is sent as decimal text, so a versionCode of 42 becomes "42".
    form.add("build_version", String.valueOf(deviceInfo.getVersionCode()));
    form.add("store_version", deviceInfo.getVersionName());
    form.add("device_model", deviceInfo.getDeviceModel());
    form.add("device_lang", deviceInfo.getLanguage());
    form.add("device_country", deviceInfo.getCountry());
    // String.valueOf turns a null ID into the text "null", so the idfa field is present even when
    // ad tracking is limited.
    form.add("idfa", String.valueOf(deviceInfo.getAdvertisingId()));

    return form;
  }
}
