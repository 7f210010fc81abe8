/*
 * Gson model of the slides config: a version and the JSON "slides" array.
 */
package com.brivirel.android.config.model

import com.google.gson.annotations.SerializedName

data class SlidesConfigModel(
        @SerializedName("version")
        var version: String? = null,
        @SerializedName("slides")
        var slideModels: List<SlideModel>? = null
)
