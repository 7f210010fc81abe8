/*
 * Bundles the gradient, texture and pattern fill settings into one object read by Gson, each under
 * its own JSON key.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, a payload lacking a fill key still yields a non-null nested
 * config.
 */
data class UnlockedFeatureToolsFillsCommonConfig(
    @SerializedName("unlocked_feature_tools_gradient_fills_config")
    val unlockedFeatureToolsGradientFillsConfig: UnlockedFeatureToolsGradientFillsConfig = UnlockedFeatureToolsGradientFillsConfig(),

    @SerializedName("unlocked_feature_tools_texture_fills_config")
    val unlockedFeatureToolsTextureFillsConfig: UnlockedFeatureToolsTextureFillsConfig = UnlockedFeatureToolsTextureFillsConfig(),

    @SerializedName("unlocked_feature_tools_pattern_fills_config")
    val unlockedFeatureToolsPatternFillsConfig: UnlockedFeatureToolsPatternFillsConfig = UnlockedFeatureToolsPatternFillsConfig()
)
