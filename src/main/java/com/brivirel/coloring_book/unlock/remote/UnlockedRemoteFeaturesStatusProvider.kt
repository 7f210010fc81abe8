/*
 * Tells whether a paid feature or drawing tool is free by reading one boolean preference per
 * feature under a fixed key. Each call reads the preference again, so a flag changed after
 * construction shows on the next call. Tools go from their numeric id to a key through TOOL_FLAGS.
 */
package com.brivirel.coloring_book.unlock.remote

import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * Which features the remote config made free, as UnlockedFeaturesConfigHandler stored them in the
 * preferences, one flag a feature or tool.
 */
class UnlockedRemoteFeaturesStatusProvider(private val prefsRepository: AppPreferences) {

    private fun isFree(name: String): Boolean = prefsRepository.isRemoteFeatureFree(name).get()

    fun createPaletteFree() = isFree("create_palette_free")

    fun watermarkFree() = isFree("watermark_free")

    fun relaxingSoundsFree() = isFree("relaxing_sounds_free")

    /**
     * The key differs from the method name, as do several others such as "textures_editor_free".
     * Only the literal key links a method to its stored flag.
     */
    fun filtersSharingFree() = isFree("filters_share_free")

    fun filtersImportFree() = isFree("filters_import_free")

    fun texturesFree() = isFree("textures_editor_free")

    fun createMandalaFree() = isFree("create_mandala_free")

    fun recolorFree() = isFree("recolor_free")

    fun magicPhotoFree() = isFree("magic_photo_free")

    /** The flag of a drawing or filling tool; the pen, the plain fill and unknown ids use "unlock_default". */
    fun toolFree(toolId: Int) = isFree(TOOL_FLAGS[toolId] ?: "unlock_default")

    companion object {
        // Keyed by tool id: ids 2 to 14 are drawing tools and 102 to 119 are fills, with no gaps.
        // An id outside these ranges, such as 1 or 101, reads the shared default flag. For
        // example, toolFree(1) checks "unlock_default" and toolFree(3) checks "brush_free".
        private val TOOL_FLAGS = mapOf(
                2 to "marker_free", 11 to "crayon_free", 3 to "brush_free", 5 to "watercolor_dry_free",
                6 to "watercolor_wet_free", 7 to "oil_brush_free", 4 to "spray_free", 8 to "gold_sparkle_free",
                14 to "silver_sparkle_free", 10 to "snowflakes_free", 9 to "gradient_brush_free", 12 to "glitter_free",
                13 to "bloom_free", 102 to "fill_dark_radial_gradient_free", 103 to "fill_dark_horizontal_gradient_free",
                104 to "fill_dark_vertical_gradient_free", 117 to "fill_light_radial_gradient_free",
                118 to "fill_light_horizontal_gradient_free", 119 to "fill_light_vertical_gradient_free",
                105 to "fill_wood_free", 106 to "fill_stone_free", 108 to "fill_oil_free", 109 to "fill_watercolor_free",
                112 to "fill_metallic_free", 116 to "fill_water_free", 107 to "fill_toys_free", 110 to "fill_drops_free",
                113 to "fill_lines_free", 114 to "fill_hearts_free", 115 to "fill_dots_free", 111 to "fill_triangles_free"
        )
    }
}
