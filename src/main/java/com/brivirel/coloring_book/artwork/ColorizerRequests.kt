/*
 * Loads page bitmaps for the colorizer through Glide and blocks on get() until each load finishes,
 * so these methods are meant to run off the main thread. Each method submits a square size×size
 * request. PageStorage files and plain files go through buildRequest with the disk cache off,
 * while circuits and media are cached on disk under withCacheKey. The exceptions a method catches
 * are logged and turned into null.
 */
package com.brivirel.coloring_book.artwork

import android.graphics.Bitmap
import com.bumptech.glide.RequestManager
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.storage.PageStorage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import timber.log.Timber
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

class ColorizerRequests(
    private val glideRequests: RequestManager,
    private val imageFiles: PageStorage
) {

    /**
     * Only InterruptedException and ExecutionException are caught here, so a CancellationException
     * from the future still reaches the caller.
     */
    fun loadCanvas(imageId: String, size: Int): Bitmap? {
        try {
            return buildRequest(imageFiles.getCanvasFile(imageId))
                .submit(size, size)
                .get()
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get canvas")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get canvas")
        }
        return null
    }

    /**
     * Same flow and same caught exceptions as loadCanvas, reading the drawing file.
     */
    fun loadDrawing(imageId: String, size: Int): Bitmap? {
        try {
            return buildRequest(imageFiles.getDrawingFile(imageId))
                .submit(size, size)
                .get()
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get drawing")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get drawing")
        }
        return null
    }

    /**
     * Also catches CancellationException, so a cancelled request returns null like the other
     * failures.
     */
    fun loadBackground(imageId: String, size: Int): Bitmap? {
        try {
            return buildRequest(imageFiles.getBackgroundFile(imageId))
                .submit(size, size)
                .get()
        } catch (e: CancellationException) {
            Timber.w(e, "Failed to get drawing")
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get drawing")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get drawing")
        }
        return null
    }

    /**
     * Reads the filter-original file and catches the same two exceptions as loadCanvas.
     */
    fun loadImportedOriginal(imageId: String, size: Int): Bitmap? {
        try {
            return buildRequest(imageFiles.getFilterOriginalFile(imageId))
                .submit(size, size)
                .get()
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get imported")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get imported")
        }
        return null
    }

    fun loadCircuit(image: Image, size: Int): Bitmap? {
        // An imageType of 1 returns null without making any request; ImageFileChecker.hasFilesFor
        // treats the same value as making the circuit file optional.
        if (image.imageType == 1) return null

        try {
            // The Image itself is the Glide model, and its id and modifiedTimestamp go to
            // withCacheKey with DiskCacheStrategy.ALL, so this result may be read from and written
            // to the disk cache.
            return GlideBitmapRequest(glideRequests.asBitmap()).load(image)
                .withCacheKey(image.id, image.modifiedTimestamp, DiskCacheStrategy.ALL)
                .submit(size, size)
                .get()
        } catch (e: CancellationException) {
            Timber.w(e, "Failed to get circuit")
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get circuit")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get circuit")
        }
        return null
    }

    fun loadMedia(media: Media, size: Int): Bitmap? {
        try {
            // Same cached flow as loadCircuit, using media.reference as the model and mediaId with
            // createdTime for the key.
            return GlideBitmapRequest(glideRequests.asBitmap()).load(media.reference)
                .withCacheKey(media.mediaId, media.createdTime, DiskCacheStrategy.ALL)
                .submit(size, size)
                .get()
        } catch (e: CancellationException) {
            Timber.w(e, "Failed to get circuit")
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get circuit")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get circuit")
        }
        return null
    }

    /**
     * TextureBitmapLoader calls this for texture files; it catches the same three exceptions as
     * loadBackground.
     */
    fun loadFile(file: File, size: Int): Bitmap? {
        try {
            return buildRequest(file)
                .submit(size, size)
                .get()
        } catch (e: CancellationException) {
            Timber.w(e, "Failed to get drawing")
        } catch (e: InterruptedException) {
            Timber.w(e, "Failed to get drawing")
        } catch (e: ExecutionException) {
            Timber.w(e, "Failed to get drawing")
        }
        return null
    }

    /**
     * The path string is the model, and DiskCacheStrategy.NONE keeps these local-file decodes out
     * of the disk cache.
     */
    private fun buildRequest(file: File): GlideBitmapRequest {
        return GlideBitmapRequest(glideRequests.asBitmap())
            .load(file.path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .clone()
    }
}
