/*
 * Gathers device, screen, locale, OS and app details, with a push token, into one Gson-mapped
 * body.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class InitAppRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("pushToken") val pushToken: String,
    @SerializedName("deviceType") val deviceType: Int = 0,
    @SerializedName("screenWidth") val screenWidth: Int = 0,
    @SerializedName("screenHeight") val screenHeight: Int = 0,
    @SerializedName("idfa") var idfa: String?,
    @SerializedName("vendorId") val vendorId: String,
    @SerializedName("locale") val locale: String,
    @SerializedName("os") val os: Int = 0,
    @SerializedName("osVersion") val osVersion: String,
    @SerializedName("appVersion") val appVersion: String,
    @SerializedName("name") val name: String,
    @SerializedName("build") val build: Int = 0
) : BaseRegisteredRequest(deviceId)
