/*
 * Remote flags for the creative brushes, mapped by Gson names; each flag defaults to false.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

data class UnlockedFeatureToolsCreativeConfig(
    @SerializedName("gradient_brush_free")
    val gradientBrushFree: Boolean = false,
    @SerializedName("glitter_free")
    val glitterFree: Boolean = false,
    @SerializedName("bloom_free")
    val bloomFree: Boolean = false
)
