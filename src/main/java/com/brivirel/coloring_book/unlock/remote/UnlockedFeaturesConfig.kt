/*
 * Holds the remotely supplied flags that say which features are free. Gson fills each Boolean from
 * the JSON key named in its SerializedName, and UnlockedFeaturesConfigHandler copies the values
 * into per-key flags.
 */
package com.brivirel.coloring_book.unlock.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Any key absent
 * from the JSON therefore leaves its flag at false.
 */
data class UnlockedFeaturesConfig(
    @SerializedName("create_palette_free")
    val createPaletteFree: Boolean = false,

    @SerializedName("watermark_free")
    val watermarkFree: Boolean = false,

    @SerializedName("relaxing_sounds_free")
    val relaxingSoundsFree: Boolean = false,

    @SerializedName("filters_share_free")
    val filtersShareFree: Boolean = false,

    @SerializedName("filters_import_free")
    val filtersImportFree: Boolean = false,

    @SerializedName("textures_editor_free")
    val texturesFree: Boolean = false,

    @SerializedName("create_mandala_free")
    val creteMandalaFree: Boolean = false,

    @SerializedName("recolor_free")
    val recolorFree: Boolean = false,

    @SerializedName("magic_photo_free")
    val magicPhotoFree: Boolean = false,

    @SerializedName("unlocked_feature_tools_common_config")
    val unlockedFeatureToolsCommonConfig: UnlockedFeatureToolsCommonConfig = UnlockedFeatureToolsCommonConfig()
)
