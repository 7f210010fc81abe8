/*
 * Remote flags, named for Gson, that say which brush kinds are free; with no arguments, only the
 * plain brush is free.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

data class UnlockedFeatureToolsBrushesConfig(
    @SerializedName("brush_free")
    val brushFree: Boolean = true,
    @SerializedName("watercolor_dry_free")
    val watercolorDryFree: Boolean = false,
    @SerializedName("watercolor_wet_free")
    val watercolorWetFree: Boolean = false,
    @SerializedName("oil_brush_free")
    val oilBrushFree: Boolean = false
)
