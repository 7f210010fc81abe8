/*
 * Builds each media path from an expansion directory and a fixed file name. The absolute path is
 * rebuilt on every read, and nothing checks that the file exists.
 */
package com.brivirel.coloring_book.download

import com.brivirel.coloring_book.download.expansion.ExpansionDirs
import java.io.File

class FileMediaPaths(private val expansionDirs: ExpansionDirs) : MediaPaths {

    override val promoVideoPath: String
        get() = File(expansionDirs.magicTutorialDir, "magic_promo.mp4").absolutePath

    override val musicPath: String
        get() = File(expansionDirs.relaxingSoundsDir, "Harp.mp3").absolutePath

    override val onboardingVideoPath: String
        get() = File(expansionDirs.videoOnboardingDir, "onboarding0.mp4").absolutePath
}
