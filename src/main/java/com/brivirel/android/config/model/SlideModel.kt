/*
 * One slide entry as read by Gson; every field is nullable and stays null when the JSON omits it.
 */
package com.brivirel.android.config.model

import com.google.gson.annotations.SerializedName

data class SlideModel(
        @SerializedName("isFree") var isFree: Boolean? = null,
        @SerializedName("isPaid") var isPaid: Boolean? = null,
        @SerializedName("isAllowOffline") var isAllowOffline: Boolean? = null,
        @SerializedName("url") var url: String? = null,
        @SerializedName("id") var id: String? = null
)
