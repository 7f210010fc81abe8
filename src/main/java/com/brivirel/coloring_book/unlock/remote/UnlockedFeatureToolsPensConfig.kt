/*
 * Gson-mapped flags for whether the marker and crayon pens are free. Marker defaults to true and
 * crayon to false.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

data class UnlockedFeatureToolsPensConfig(@SerializedName("marker_free") val markerFree: Boolean = true,
                                          @SerializedName("crayon_free") val crayonFree: Boolean = false)
