/*
 * Gson-mapped flags that say which spray effects are free, each keyed by a snake_case JSON name.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * The annotation, not the property name, fixes the key, so gold_sparkle_free fills
 * goldSparklesFree. All four flags default to false.
 */
data class UnlockedFeatureToolsSpraysConfig(@SerializedName("spray_free") val sprayFree: Boolean = false,
                                            @SerializedName("gold_sparkle_free") val goldSparklesFree: Boolean = false,
                                            @SerializedName("silver_sparkle_free") val silverSparklesFree: Boolean = false,
                                            @SerializedName("snowflakes_free") val snowFlakesFree: Boolean = false)
