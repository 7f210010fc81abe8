/*
 * Copies a parsed UnlockedFeaturesConfig into per-key flags held by AppPreferences, using one
 * isRemoteFeatureFree(key).set(value) call per feature. handleConfig wraps every write in a Maybe,
 * so nothing is written until a caller subscribes. The writes then run in the order shown, on the
 * thread or scheduler that subscription uses. Top-level flags come straight from the config's own
 * fields, and their keys repeat the JSON names in UnlockedFeaturesConfig. Drawing-tool and fill
 * flags are read from nested groups under unlockedFeatureToolsCommonConfig.
 */
package com.brivirel.coloring_book.unlock.remote

import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Maybe

/**
 * Its only state is the injected prefsRepository. The handler keeps nothing between calls, so
 * repeated handleConfig runs overwrite the same keys.
 */
class UnlockedFeaturesConfigHandler constructor(
    private val prefsRepository: AppPreferences
) {
    /**
     * Writes every flag from the given config and emits true once all writes have returned.
     * Because the top-level config fields default to false, a feature missing from the remote JSON
     * is written as false. That replaces any true stored earlier under that key.
     */
    fun handleConfig(unlockedFeaturesConfig: UnlockedFeaturesConfig): Maybe<Boolean> {
        // fromCallable defers the block to subscription time and runs it again for each new
        // subscription. An exception from any set call ends the Maybe with onError, and the flags
        // written before it stay written.
        return Maybe.fromCallable {
            // Common free features, without tools
            prefsRepository.isRemoteFeatureFree(
                "create_palette_free"
            ).set(unlockedFeaturesConfig.createPaletteFree)

            // watermark_free and relaxing_sounds_free follow the same pattern: the key literal
            // equals the SerializedName of the field it reads.
            prefsRepository.isRemoteFeatureFree(
                "watermark_free"
            ).set(unlockedFeaturesConfig.watermarkFree)
            prefsRepository.isRemoteFeatureFree(
                "relaxing_sounds_free"
            ).set(unlockedFeaturesConfig.relaxingSoundsFree)

            // The two filters keys are written from separate fields, so sharing and importing can
            // be free independently of each other.
            prefsRepository.isRemoteFeatureFree(
                "filters_share_free"
            ).set(unlockedFeaturesConfig.filtersShareFree)
            prefsRepository.isRemoteFeatureFree(
                "filters_import_free"
            ).set(unlockedFeaturesConfig.filtersImportFree)

            // The key here is textures_editor_free while the field is texturesFree. The key
            // follows the JSON name, not the property name.
            prefsRepository.isRemoteFeatureFree(
                "textures_editor_free"
            ).set(unlockedFeaturesConfig.texturesFree)

            // creteMandalaFree is written under the key create_mandala_free. Only the key string,
            // not the property name, is stored.
            prefsRepository.isRemoteFeatureFree(
                "create_mandala_free"
            ).set(unlockedFeaturesConfig.creteMandalaFree)
            prefsRepository.isRemoteFeatureFree(
                "recolor_free"
            ).set(unlockedFeaturesConfig.recolorFree)
            prefsRepository.isRemoteFeatureFree(
                "magic_photo_free"
            ).set(unlockedFeaturesConfig.magicPhotoFree)

            //Tools config
            prefsRepository.isRemoteFeatureFree(
                "marker_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsPensConfig.markerFree)
            // Marker and crayon are read from the pens group of the drawing config. Brushes,
            // sprays and creative tools below each read from their own group under the same
            // drawing config.
            prefsRepository.isRemoteFeatureFree(
                "crayon_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsPensConfig.crayonFree)

            prefsRepository.isRemoteFeatureFree(
                "brush_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsBrushesConfig.brushFree)
            prefsRepository.isRemoteFeatureFree(
                "watercolor_dry_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsBrushesConfig.watercolorDryFree)
            prefsRepository.isRemoteFeatureFree(
                "watercolor_wet_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsBrushesConfig.watercolorWetFree)
            prefsRepository.isRemoteFeatureFree(
                "oil_brush_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsBrushesConfig.oilBrushFree)

            prefsRepository.isRemoteFeatureFree(
                "spray_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsSpraysConfig.sprayFree)
            // The keys gold_sparkle_free and silver_sparkle_free are singular, while the fields
            // they read, goldSparklesFree and silverSparklesFree, are plural.
            prefsRepository.isRemoteFeatureFree(
                "gold_sparkle_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsSpraysConfig.goldSparklesFree)
            prefsRepository.isRemoteFeatureFree(
                "silver_sparkle_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsSpraysConfig.silverSparklesFree)
            // snowflakes_free reads snowFlakesFree, so the key's spelling and case differ from the
            // field.
            prefsRepository.isRemoteFeatureFree(
                "snowflakes_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsSpraysConfig.snowFlakesFree)

            // The last three tool keys come from the creative group of the drawing config.
            prefsRepository.isRemoteFeatureFree(
                "gradient_brush_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsCreativeConfig.gradientBrushFree)
            prefsRepository.isRemoteFeatureFree(
                "glitter_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsCreativeConfig.glitterFree)
            prefsRepository.isRemoteFeatureFree(
                "bloom_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsDrawingConfig.unlockedFeatureToolsCreativeConfig.bloomFree)

            //Fills config
            prefsRepository.isRemoteFeatureFree(
                "unlock_default"
            ).set(true) //Default feature, always free

            // unlock_default, written just above, ignores the config and is set true on every run.
            // The gradient fills that follow read from the gradient group of the fills config, not
            // the drawing config.
            prefsRepository.isRemoteFeatureFree(
                "fill_dark_radial_gradient_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsGradientFillsConfig.fillDarkRadialGradientFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_dark_horizontal_gradient_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsGradientFillsConfig.fillDarkHorizontalGradientFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_dark_vertical_gradient_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsGradientFillsConfig.fillDarkVerticalGradientFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_light_radial_gradient_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsGradientFillsConfig.fillLightRadialGradientFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_light_horizontal_gradient_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsGradientFillsConfig.fillLightHorizontalGradientFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_light_vertical_gradient_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsGradientFillsConfig.fillLightVerticalGradientFree)

            // Texture fills, wood through water, come from the texture group of the fills config.
            prefsRepository.isRemoteFeatureFree(
                "fill_wood_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsTextureFillsConfig.fillWoodFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_stone_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsTextureFillsConfig.fillStoneFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_oil_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsTextureFillsConfig.fillOilFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_watercolor_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsTextureFillsConfig.fillWatercolorFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_metallic_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsTextureFillsConfig.fillMetallicFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_water_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsTextureFillsConfig.fillWaterFree)

            // Pattern fills come from the pattern group, and fill_triangles_free below is the last
            // flag written.
            prefsRepository.isRemoteFeatureFree(
                "fill_toys_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsPatternFillsConfig.fillToysFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_drops_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsPatternFillsConfig.fillDropsFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_lines_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsPatternFillsConfig.fillLinesFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_hearts_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsPatternFillsConfig.fillHeartsFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_dots_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsPatternFillsConfig.fillDotsFree)
            prefsRepository.isRemoteFeatureFree(
                "fill_triangles_free"
            ).set(unlockedFeaturesConfig.unlockedFeatureToolsCommonConfig.unlockedFeatureToolsFillsCommonConfig.unlockedFeatureToolsPatternFillsConfig.fillTrianglesFree)

            // The block always returns true, so the Maybe emits true on success and never
            // completes empty. Callers get no per-key result, only success or error.
            true
        }
    }
}
