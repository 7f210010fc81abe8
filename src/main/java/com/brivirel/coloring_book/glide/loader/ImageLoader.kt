/*
 * Resolves an Image to a stream by picking a local file through a chain of lookups and pairing it
 * with the image's circuit URL. buildLoadData chooses the file, builds File and String load data,
 * and hands both fetchers to FallbackStreamFetcher with the file first. The key combines the
 * circuit, or the id when there is none, with the modified timestamp, so a new timestamp gives a
 * new key.
 */
package com.brivirel.coloring_book.glide.loader

import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.cache.ArtworkKey
import com.brivirel.coloring_book.texture.FileResolver
import com.brivirel.coloring_book.texture.TextureFileResolver
import com.brivirel.coloring_book.storage.PageStorage
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.File
import java.io.InputStream

class ImageLoader(
    private val multiFactory: MultiModelLoaderFactory,
    private val imageFiles: PageStorage,
    private val expansionStockProvider: TextureFileResolver,
    private val expansionAvatarProvider: FileResolver
) : ModelLoader<Image, InputStream> {

    override fun buildLoadData(
        image: Image,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        var imageFile: File? = null
        // Type 1 prefers the canvas file, then the filter original, keeping whichever exists; type
        // 3 asks the avatar resolver with the circuit; other types go straight to the circuit
        // file.
        if (image.imageType == 1) {
            imageFile = imageFiles.getCanvasFile(image.id)
            if (!imageFile.exists()) {
                imageFile = imageFiles.getFilterOriginalFile(image.id)
                if (!imageFile.exists()) {
                    imageFile = null
                }
            }
        } else if (image.imageType == 3) {
            imageFile = expansionAvatarProvider.resolveFile(image.circuit)
        }
        if (imageFile == null) {
            imageFile = imageFiles.getCircuitFile(image.id)
        }
        // Also reached after the circuit file was chosen, so a missing circuit file falls through
        // to the stock resolver by id; that result is used even if it does not exist, and a failed
        // file read can then pass to the URL fetcher.
        if (!imageFile.exists()) {
            imageFile = expansionStockProvider.resolveFile(image.id)
        }
        val fileLoader = multiFactory.build(File::class.java, InputStream::class.java)
        val fileData = fileLoader.buildLoadData(imageFile, width, height, options)
        val urlLoader = multiFactory.build(String::class.java, InputStream::class.java)
        // Without a circuit there is no URL fallback, and a failed file load is reported to the
        // caller.
        val urlData = if (image.circuit != null) urlLoader.buildLoadData(image.circuit, width, height, options) else null
        return ModelLoader.LoadData(
            ArtworkKey(image.circuit ?: image.id, image.modifiedTimestamp),
            FallbackStreamFetcher(fileData?.fetcher, urlData?.fetcher)
        )
    }

    override fun handles(image: Image): Boolean {
        return true
    }

    class Factory(
        private val imageFiles: PageStorage,
        private val expansionStockProvider: TextureFileResolver,
        private val expansionAvatarProvider: FileResolver
    ) : ModelLoaderFactory<Image, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Image, InputStream> {
            return ImageLoader(multiFactory, imageFiles, expansionStockProvider, expansionAvatarProvider)
        }

        override fun teardown() {}
    }
}
