package com.brivirel.coloring_book.unlock.remote

import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * Answers whether the remote config made a feature free. It reads the flags that
 * UnlockedFeaturesConfigHandler stores, under the same keys.
 */
class UnlockedRemoteFeaturesStatusProvider(private val prefsRepository: AppPreferences) {

    fun createPaletteFree(): Boolean = isFree("create_palette_free")

    fun watermarkFree(): Boolean = isFree("watermark_free")

    fun relaxingSoundsFree(): Boolean = isFree("relaxing_sounds_free")

    fun filtersSharingFree(): Boolean = isFree("filters_share_free")

    fun filtersImportFree(): Boolean = isFree("filters_import_free")

    fun texturesFree(): Boolean = isFree("textures_editor_free")

    fun createMandalaFree(): Boolean = isFree("create_mandala_free")

    fun recolorFree(): Boolean = isFree("recolor_free")

    fun magicPhotoFree(): Boolean = isFree("magic_photo_free")

    private fun isFree(name: String): Boolean = prefsRepository.isRemoteFeatureFree(name).get()
}
