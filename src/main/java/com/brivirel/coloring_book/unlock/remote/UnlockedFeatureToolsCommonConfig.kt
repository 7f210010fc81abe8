/*
 * Groups the drawing and fills configs under their remote keys; each one defaults to a new
 * instance that carries its own defaults.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

data class UnlockedFeatureToolsCommonConfig(
    @SerializedName("unlocked_feature_tools_drawing_common_config")
    val unlockedFeatureToolsDrawingConfig: UnlockedFeatureToolsDrawingCommonConfig = UnlockedFeatureToolsDrawingCommonConfig(),
    @SerializedName("unlocked_feature_tools_fills_common_config")
    val unlockedFeatureToolsFillsCommonConfig: UnlockedFeatureToolsFillsCommonConfig = UnlockedFeatureToolsFillsCommonConfig()
)
