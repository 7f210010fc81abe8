/*
 * Gson request body for an upload that gives the device, content ID and type; the imported and
 * needModeration flags default to false.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class UploadRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("contentId") val contentId: String,
    @SerializedName("imported") val isImported: Boolean = false,
    @SerializedName("type") val type: String,
    @SerializedName("needModeration") val isNeedModeration: Boolean = false
) : BaseRegisteredRequest(deviceId)
