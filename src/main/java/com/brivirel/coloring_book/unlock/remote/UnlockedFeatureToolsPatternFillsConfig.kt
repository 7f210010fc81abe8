/*
 * Holds the flags, read from JSON by Gson, that say which pattern fill styles are free. Each
 * Boolean is bound to a snake_case key through @SerializedName.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * Every flag defaults to false, so a key missing from the payload leaves that pattern fill not
 * free.
 */
data class UnlockedFeatureToolsPatternFillsConfig(@SerializedName("fill_toys_free") val fillToysFree: Boolean = false,
                                                  @SerializedName("fill_drops_free") val fillDropsFree: Boolean = false,
                                                  @SerializedName("fill_lines_free") val fillLinesFree: Boolean = false,
                                                  @SerializedName("fill_hearts_free") val fillHeartsFree: Boolean = false,
                                                  @SerializedName("fill_dots_free") val fillDotsFree: Boolean = false,
                                                  @SerializedName("fill_triangles_free") val fillTrianglesFree: Boolean = false)
