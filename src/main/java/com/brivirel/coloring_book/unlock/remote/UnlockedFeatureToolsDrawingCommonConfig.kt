/*
 * Bundles the pen, brush, spray and creative tool settings into one object that Gson reads from a
 * JSON object.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a key absent from the JSON leaves a nested config built by its
 * no-argument constructor rather than null.
 */
data class UnlockedFeatureToolsDrawingCommonConfig(
    @SerializedName("unlocked_feature_tools_pens_config")
    val unlockedFeatureToolsPensConfig: UnlockedFeatureToolsPensConfig = UnlockedFeatureToolsPensConfig(),

    @SerializedName("unlocked_feature_tools_brushes_config")
    val unlockedFeatureToolsBrushesConfig: UnlockedFeatureToolsBrushesConfig = UnlockedFeatureToolsBrushesConfig(),

    @SerializedName("unlocked_feature_tools_sprays_config")
    val unlockedFeatureToolsSpraysConfig: UnlockedFeatureToolsSpraysConfig = UnlockedFeatureToolsSpraysConfig(),

    @SerializedName("unlocked_feature_tools_creative_config")
    val unlockedFeatureToolsCreativeConfig: UnlockedFeatureToolsCreativeConfig = UnlockedFeatureToolsCreativeConfig()
)
