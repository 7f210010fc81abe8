/*
 * Builds the fixed layout of asset paths under the app's private files directory, rooted at an
 * "expansion" folder that holds a scheme.json file and one subfolder per asset group. Only the
 * root folder is created here. The subfolder fields are plain paths that are expected to be filled
 * by unpacking an archive into the root.
 */
package com.brivirel.coloring_book.download.expansion

import android.content.Context
import java.io.File

/**
 * Local storage directories that contain all the assets
 */
class ExpansionDirs(context: Context, debugStorageType: String) {
    val expansionDir: File
    val schemeFile: File

    val editorTutorialDir: File
    val shareTexturesDir: File
    val stockImagesDir: File
    val toolTexturesDir: File
    val videoOnboardingDir: File
    val magicTutorialDir: File
    val relaxingSoundsDir: File
    val coloringOnboardingDir: File

    init {
        expansionDir = File(context.filesDir, "expansion")
        // mkdirs returns true only when it actually created the folder, so this logs just on first
        // creation and stays quiet when the folder already exists.
        if (expansionDir.mkdirs()) {
            timber.log.Timber.d("Created directory %s", expansionDir)
        }
        // ExpansionChecker reads this file to learn which names must be present under the root.
        schemeFile = File(expansionDir, "scheme.json")

        editorTutorialDir = File(expansionDir, "editor_tutorial")
        shareTexturesDir = File(expansionDir, "share_textures")
        stockImagesDir = File(expansionDir, "stock_images")
        toolTexturesDir = File(expansionDir, "tool_textures")
        videoOnboardingDir = File(expansionDir, "video_onboarding")
        magicTutorialDir = File(expansionDir, "magic_tutorial")
        relaxingSoundsDir = File(expansionDir, "relaxing_sounds")
        coloringOnboardingDir = File(expansionDir, "coloring_onboarding")
    }

    companion object
}
