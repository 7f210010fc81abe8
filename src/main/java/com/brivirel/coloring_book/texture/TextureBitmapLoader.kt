/*
 * Turns a texture id into a bitmap. The id becomes a resource name through the repository, and the
 * file is found in the shared textures directory, with .webp preferred over .png. It is then
 * loaded through ColorizerRequests at the device image size or through the cache BitmapLoader,
 * blocking the caller.
 */
package com.brivirel.coloring_book.texture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brivirel.coloring_book.artwork.ColorizerRequests
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.download.expansion.ExpansionDirs
import com.brivirel.coloring_book.texture.repository.TextureInteractor
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import timber.log.Timber
import java.io.File

class TextureBitmapLoader(
    private val expansionDirs: ExpansionDirs,
    private val expansionRequests: com.brivirel.coloring_book.cache.BitmapLoader,
    private val bitmapPool: BitmapPool,
    private val performanceChecker: PerformanceChecker,
    private val texturesRepository: TextureInteractor
) : BitmapLoader {

    override fun loadBitmap(id: String, colorizerRequests: ColorizerRequests): Bitmap {
        val resourceName = getTextureResourceName(id)

        // A failed load falls back to a 1x1 ARGB_8888 bitmap from the pool, so this override never
        // returns null.
        return colorizerRequests.loadFile(
            findTextureFile(expansionDirs.shareTexturesDir, resourceName),
            performanceChecker.getImageSize()
        )
            ?: bitmapPool.get(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * The options argument is not used; the file goes straight to loadBitmapBlocking.
     */
    override fun loadBitmap(id: String, options: BitmapFactory.Options): Bitmap? {
        val resourceName = getTextureResourceName(id)
        val file = findTextureFile(expansionDirs.shareTexturesDir, resourceName)
        return expansionRequests.loadBitmapBlocking(file)
    }

    private fun findTextureFile(folder: File, name: String): File {
        val webpFile = File(folder, "$name.webp")

        // The .png path is returned even when that file is missing too.
        return if (!webpFile.exists()) {
            File(folder, "$name.png")
        } else {
            webpFile
        }
    }

    /**
     * An id of "0", a repository exception or a null resource all resolve to "texture_none".
     */
    private fun getTextureResourceName(id: String) = if ("0" == id) {
        "texture_none"
    } else {
        try {
            texturesRepository.getTexture(id).blockingGet()?.resource
        } catch (e: RuntimeException) {
            Timber.e(e, "Failed to get texture")
            null
        } ?: "texture_none"
    }
}
