/*
 * Holds six flags that Gson reads from JSON, one for each gradient fill: dark or light, crossed
 * with radial, horizontal or vertical.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * Every flag defaults to false, so a missing key reads as not free;
 * {"fill_light_radial_gradient_free": true} sets only that one field.
 */
data class UnlockedFeatureToolsGradientFillsConfig(
    @SerializedName("fill_dark_radial_gradient_free")
    val fillDarkRadialGradientFree: Boolean = false,

    @SerializedName("fill_dark_horizontal_gradient_free")
    val fillDarkHorizontalGradientFree: Boolean = false,

    @SerializedName("fill_dark_vertical_gradient_free")
    val fillDarkVerticalGradientFree: Boolean = false,

    @SerializedName("fill_light_radial_gradient_free")
    val fillLightRadialGradientFree: Boolean = false,

    @SerializedName("fill_light_horizontal_gradient_free")
    val fillLightHorizontalGradientFree: Boolean = false,

    @SerializedName("fill_light_vertical_gradient_free")
    val fillLightVerticalGradientFree: Boolean = false
)
