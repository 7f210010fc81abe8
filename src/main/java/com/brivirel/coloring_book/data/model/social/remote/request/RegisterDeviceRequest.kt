/*
 * Gson request body that describes a device for registration: its screen size, push token, name,
 * identifiers, locale and OS. It implements BaseRequest directly and has no deviceId.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

/**
 * deviceType, screenWidth, screenHeight and os default to 0, and idfa is the only field that may
 * be null.
 */
data class RegisterDeviceRequest(

    @SerializedName("deviceType") val deviceType: Int = 0,
    @SerializedName("screenWidth") val screenWidth: Int = 0,
    @SerializedName("screenHeight") val screenHeight: Int = 0,
    @SerializedName("pushToken") val pushToken: String,
    @SerializedName("name") val name: String,
    @SerializedName("idfa") val idfa: String?,
    @SerializedName("vendorId") val vendorId: String,
    @SerializedName("locale") val locale: String,
    @SerializedName("os") val os: Int = 0,
    @SerializedName("osVersion") val osVersion: String

) : BaseRequest
