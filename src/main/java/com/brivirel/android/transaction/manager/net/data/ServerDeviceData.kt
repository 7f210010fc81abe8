package com.brivirel.android.transaction.manager.net.data

/**
 * The device and app data sent to the billing server with the purchases.
 */
data class ServerDeviceData(
    val advertisingId: String?,
    val facebookAttributionId: String?,
    val isAdTrackingEnabled: Int,
    val platform: String,
    val appVersion: String?,
    val applicationVersion: String?,
    val screenType: String?,
    val deviceModel: String,
    val devicePlatform: String,
    val deviceOSVersion: String,
    val language: String?,
    val country: String?,
    val looksLike: String,
    val cpuAbi: String,
    val adjustAppToken: String,
    val ldTrackId: String?,
    val androidDeviceId: String?,
    val androidEnvironment: String,
    val appsFlyerDeviceID: String?,
    val appsFlyerSDKVersion: String?,
    val libraryVersion: String,
    val customProperties: Map<String, String>
)
