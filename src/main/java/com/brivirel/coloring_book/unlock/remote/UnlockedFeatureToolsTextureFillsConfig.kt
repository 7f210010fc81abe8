/*
 * Holds the Gson-mapped flags that say which texture fills are free, with one Boolean per texture,
 * each bound to its JSON key by @SerializedName.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. That
 * constructor lets Gson keep false for any key the JSON omits.
 */
data class UnlockedFeatureToolsTextureFillsConfig(@SerializedName("fill_wood_free") val fillWoodFree: Boolean = false,
                                                  @SerializedName("fill_stone_free") val fillStoneFree: Boolean = false,
                                                  @SerializedName("fill_oil_free") val fillOilFree: Boolean = false,
                                                  @SerializedName("fill_watercolor_free") val fillWatercolorFree: Boolean = false,
                                                  @SerializedName("fill_metallic_free") val fillMetallicFree: Boolean = false,
                                                  @SerializedName("fill_water_free") val fillWaterFree: Boolean = false)
