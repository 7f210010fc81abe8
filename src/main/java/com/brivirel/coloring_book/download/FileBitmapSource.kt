/*
 * Loads bitmaps from the unpacked expansion directories. Each load picks a directory, turns the
 * name into a file there and hands that file to BitmapLoader. Three loads block until the bitmap
 * is ready, and the async load returns a Maybe instead. Filling textures and async loads read the
 * tool-textures directory, plain bitmaps the coloring-onboarding directory, and bundled bitmaps
 * the editor-tutorial directory.
 */
package com.brivirel.coloring_book.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brivirel.coloring_book.cache.BitmapLoader
import com.brivirel.coloring_book.download.expansion.ExpansionDirs
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTextureTool
import com.bumptech.glide.request.FutureTarget
import io.reactivex.Maybe
import java.io.File

class FileBitmapSource(
    private val expansionDirs: ExpansionDirs,
    private val bitmapLoader: BitmapLoader
) : BitmapSource {
    override fun loadFillingTexture(fillingTextureTool: FillingTextureTool): Bitmap {
        val files = findExpansionFile(
            expansionDirs.toolTexturesDir,
            fillingTextureTool.fillTextureName
        )
        return bitmapLoader.loadBitmapBlocking(files)
    }

    override fun loadBitmap(name: String): Bitmap? {
        val files = findExpansionFile(expansionDirs.coloringOnboardingDir, name)
        return bitmapLoader.loadBitmapBlocking(files)
    }

    override fun loadBundledBitmap(name: String): Bitmap {
        val files = findExpansionFile(expansionDirs.editorTutorialDir, name)
        return bitmapLoader.loadBitmapBlocking(files)
    }

    override fun loadBitmapAsync(name: String, options: BitmapFactory.Options): Maybe<FutureTarget<Bitmap>> {
        val file = findExpansionFile(expansionDirs.toolTexturesDir, name)
        return bitmapLoader.loadBitmapAsync(file)
    }

    /**
     * The .webp file wins whenever it exists. Otherwise the .png path is returned without checking
     * it, so a missing image still comes back as a path. For example, "brush" with no brush.webp
     * yields brush.png.
     */
    private fun findExpansionFile(parent: File, fileName: String): File {
        var file = File(parent, "$fileName.webp")
        if (!file.exists()) {
            file = File(parent, "$fileName.png")
        }
        return file
    }
}
