/*
 * Builds the stored files and the repository record for new, imported and recolored coloring
 * projects. Each public entry point does three things in order. It makes a bare Image record
 * through the getImage overloads. It writes one or more bitmaps under the image id through
 * ProjectStorage, each tagged with a file type (CIRCUIT, CANVAS, IMPORTED or DRAWING). Only after
 * the writes does it save the record, blocking on the repository. Several steps reuse one bitmap
 * and erase it between saves, so the order of the saves decides what each file holds.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Pair
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.cache.ProjectStorage
import com.brivirel.coloring_book.cache.ProjectStorage.FileType.CANVAS
import com.brivirel.coloring_book.cache.ProjectStorage.FileType.CIRCUIT
import com.brivirel.coloring_book.cache.ProjectStorage.FileType.DRAWING
import com.brivirel.coloring_book.cache.ProjectStorage.FileType.IMPORTED
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.download.BitmapSource
import com.brivirel.coloring_book.edit.drawing.view.Snapshot
import com.brivirel.coloring_book.mandala.MandalaHistory
import com.brivirel.coloring_book.mandala.MandalaRenderer
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import io.reactivex.Maybe
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * expansionColorizerProvider supplies the source art for onboarding and tutorial images.
 * bitmapPool supplies the blank bitmaps that are erased or drawn on before saving.
 */
class ImageCreator constructor(
    private val imageFileOperations: ProjectStorage,
    private val imagesRepository: ImageRepository,
    private val performanceChecker: PerformanceChecker,
    private val expansionColorizerProvider: BitmapSource,
    private val bitmapPool: BitmapPool
) {
    /**
     * When hasImage reports false, the placeholder's files and record are written synchronously
     * inside the lambda, before Completable.complete() is returned. A true result writes nothing.
     */
    fun createImageForImportIfNeeded(): Completable {
        return imagesRepository.hasImage(IMPORT_IMAGE_ID)
            .flatMapCompletable {
                if (!it)
                    createImportedImage()

                Completable.complete()
            }
    }

    /**
     * Writes a 1x1 placeholder. Glide's BitmapPool.get returns a transparent bitmap, so the
     * circuit is saved transparent; the pixel is then erased to white and saved again as the
     * canvas. The record is type 0, unmodified, and its circuit is set to its own id.
     */
    private fun createImportedImage() {
        val importedImage = getImage(IMPORT_IMAGE_ID, 0, false)
        importedImage.circuit = IMPORT_IMAGE_ID

        val pixel = bitmapPool.get(1, 1, Bitmap.Config.ARGB_8888)
        imageFileOperations.saveBitmap(pixel, importedImage.id, CIRCUIT)
        pixel.eraseColor(Color.WHITE)
        imageFileOperations.saveBitmap(pixel, importedImage.id, CANVAS)

        imagesRepository.saveImage(importedImage).blockingAwait()
    }

    /**
     * Saves the record only if writing the files threw nothing, and returns the pair (success,
     * id). On failure the id is still returned but no record exists, and any file saved before the
     * exception stays on disk.
     */
    fun createImportedImage(snapshot: Snapshot): Pair<Boolean, String> {
        val imageId = imagesRepository.getNextId().blockingGet()

        val importImage = getImportImage(imageId)

        var imported: Boolean
        try {
            writeImportedImage(imageId, snapshot)
            imported = true
        } catch (e: Exception) {
            Timber.e(e)
            imported = false
        }

        if (imported)
            imagesRepository.saveImage(importImage).blockingAwait()

        return Pair(imported, imageId)
    }

    /**
     * Follows the same flow as the snapshot import, but the caller gets only the id. A failed
     * write therefore shows up only as a missing record and a logged error.
     */
    fun createMandalaImage(mandala: MandalaHistory): String {
        val imageId = imagesRepository.getNextId().blockingGet()

        val mandalaImage = getMandalaImage(imageId)

        var mandalaImported: Boolean
        try {
            writeMandalaImage(imageId, mandala)
            mandalaImported = true
        } catch (e: Exception) {
            Timber.e(e)
            mandalaImported = false
        }

        if (mandalaImported)
            imagesRepository.saveImage(mandalaImage).blockingAwait()

        return imageId
    }

    /**
     * imageType sets both the record and the files. Type 0 stays unmodified and takes circuitUrl;
     * types 1 and 2 are marked modified with the current time. Any other type writes no files but
     * still saves a record. Exceptions from the writes propagate, so a normal return is always
     * true.
     */
    fun createRecolorImage(
        imageId: String,
        imageType: Int,
        circuitUrl: String,
        bitmap: Bitmap
    ): Boolean {
        // 0 = regular, 1 = imported, 2 = mandala
        val image = getImage(imageId, imageType, imageType != 0)

        if (imageType == 0) {
            image.circuit = circuitUrl
        } else {
            image.modifiedTimestamp = System.currentTimeMillis()
        }

        when(imageType) {
            1 -> {
                writeRecolorImportedImage(imageId, bitmap)
            }
            // For types 0 and 2 the passed bitmap is erased in place, so the caller's pixels are
            // gone after this call.
            0, 2 -> {
                writeRecolorRegularOrMandalaImage(imageId, bitmap)
            }
        }

        imagesRepository.saveImage(image).blockingAwait()

        return true
    }

    /**
     * The looked-up id is prefix plus toolId, e.g. 12 gives "img_editor_tutorial_12". When it is
     * absent, the image is created under that id from the bundled tutorialImageName.
     */
    fun openOrCreateToolTutorialImage(toolId: Int, tutorialImageName: String): Maybe<Pair<String, Int>> {
        // The subscription is moved to the io scheduler. The blocking creation inside map runs on
        // whichever thread emits hasImage's result.
        val imageId = TUTORIAL_IMAGE_ID_PREFIX + toolId
        return imagesRepository.hasImage(imageId)
            .subscribeOn(Schedulers.io())
            .map {
                if (it)
                    imageId
                else {
                    createToolTutorialImage(imageId, tutorialImageName)
                }
            }
            .map { Pair(it, toolId) }
    }

    /**
     * Returns imageId in every case. If the source bitmap cannot be loaded, the id is still
     * emitted but no files or record are written.
     */
    fun openOrCreateOnboardingImage(imageId: String, imageType: Int): Maybe<String> {
        return imagesRepository.hasImage(imageId)
            .subscribeOn(Schedulers.io())
            .map {
                if (it)
                    imageId
                else
                    createOnboardingImage(imageId, imageType)
            }
    }

    /**
     * Type 0 saves the loaded art as the circuit plus a white size x size canvas. Type 1 saves the
     * art as both the canvas and the imported layer. Any other type saves only the record, and
     * nothing is saved when loadBitmap returns null.
     */
    private fun createOnboardingImage(imageId: String, imageType: Int): String {
        val size: Int = performanceChecker.getImageSize()
        val image = getImage(imageId, imageType, false)
        val bm = expansionColorizerProvider.loadBitmap(imageId)
        if (bm != null) {
            when (imageType) {
                0 -> {
                    imageFileOperations.saveBitmap(
                        bm,
                        imageId,
                        CIRCUIT
                    )

                    // getDirty may return leftover pixels, so the eraseColor below is what makes
                    // this canvas blank white. The canvas size comes from PerformanceChecker, not
                    // from the loaded art.
                    val colorlessCanvas =
                        bitmapPool.getDirty(size, size, Bitmap.Config.ARGB_8888)
                    colorlessCanvas.eraseColor(Color.WHITE)
                    imageFileOperations.saveBitmap(
                        colorlessCanvas,
                        imageId,
                        CANVAS
                    )
                }
                1 -> {
                    imageFileOperations.saveBitmap(bm, imageId, CANVAS)
                    imageFileOperations.saveBitmap(bm, imageId, IMPORTED)
                }
            }

            imagesRepository
                .saveImage(image)
                .blockingAwait()

        }
        return imageId
    }

    /**
     * Matches type 0 onboarding, except the art comes from loadBundledBitmap by name and the
     * record type is fixed at 0.
     */
    private fun createToolTutorialImage(imageId: String, tutorialImageName: String): String {
        val size = performanceChecker.getImageSize()
        val image = getImage(imageId, 0, false)
        val bm = expansionColorizerProvider.loadBundledBitmap(tutorialImageName)
        if (bm != null) {
            imageFileOperations.saveBitmap(
                bm,
                imageId,
                CIRCUIT
            )

            val colorlessCanvas =
                bitmapPool.getDirty(size, size, Bitmap.Config.ARGB_8888)
            colorlessCanvas.eraseColor(Color.WHITE)
            imageFileOperations.saveBitmap(
                colorlessCanvas,
                imageId,
                CANVAS
            )

            imagesRepository
                .saveImage(image)
                .blockingAwait()
        }
        return imageId
    }

    private fun getMandalaImage(imageId: String): Image {
        return getImage(imageId, 2)
    }

    /**
     * A single pooled square bitmap of the performance size feeds all three files. It holds the
     * rendered mandala when saved as the circuit, is erased to white for the canvas, then to
     * transparent for the drawing. Each save must come before the next erase.
     */
    private fun writeMandalaImage(imageId: String, mandala: MandalaHistory) {
        val bitmap = bitmapPool.get(
            performanceChecker.getImageSize(),
            performanceChecker.getImageSize(),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        MandalaRenderer().drawMandala(canvas, mandala)

        imageFileOperations.saveBitmap(bitmap, imageId, CIRCUIT)
        bitmap.eraseColor(Color.WHITE)
        imageFileOperations.saveBitmap(bitmap, imageId, CANVAS)
        bitmap.eraseColor(Color.TRANSPARENT)
        imageFileOperations.saveBitmap(bitmap, imageId, DRAWING)
    }

    private fun getImportImage(imageId: String): Image {
        return getImage(imageId, 1)
    }

    /**
     * The snapshot bitmap is recycled right after its two saves. The drawing layer is a new pooled
     * bitmap matching the snapshot's width and height, transparent as Glide's get returns it.
     */
    private fun writeImportedImage(imageId: String, snapshot: Snapshot) {
        val bitmap = snapshot.createBitmap()

        imageFileOperations.saveBitmap(bitmap, imageId, CANVAS)
        imageFileOperations.saveBitmap(bitmap, imageId, IMPORTED)

        bitmap.recycle()

        val drawing = bitmapPool.get(snapshot.width, snapshot.height, Bitmap.Config.ARGB_8888)
        imageFileOperations.saveBitmap(drawing, imageId, DRAWING)
    }

    /**
     * Marks the record modified and stamps the current time in milliseconds. It is used for new
     * imported (type 1) and mandala (type 2) records.
     */
    private fun getImage(imageId: String, imageType: Int): Image {
        val image = getImage(imageId, imageType, true)
        image.modifiedTimestamp = System.currentTimeMillis()
        return image
    }

    /**
     * Builds a bare record with id, type and modified flag. Setting the timestamp is left to the
     * callers.
     */
    private fun getImage(imageId: String, imageType: Int, modified: Boolean): Image {
        val image = Image()
        image.id = imageId
        image.imageType = imageType

        image.isModified = modified

        return image
    }

    /**
     * The drawing layer here uses the square performance size rather than the bitmap's own size.
     * The caller's bitmap is neither recycled nor erased.
     */
    private fun writeRecolorImportedImage(
        imageId: String,
        bitmap: Bitmap
    ) {
        val size = performanceChecker.getImageSize()

        imageFileOperations.saveBitmap(bitmap, imageId, CANVAS)
        imageFileOperations.saveBitmap(bitmap, imageId, IMPORTED)

        val drawing = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888)
        imageFileOperations.saveBitmap(drawing, imageId, DRAWING)
    }

    /**
     * Saving the circuit comes first because it is the only save that sees the original pixels.
     * After return, the caller's bitmap is fully transparent.
     */
    private fun writeRecolorRegularOrMandalaImage(
        imageId: String,
        bitmapForRecolor: Bitmap
    ) {
        imageFileOperations.saveBitmap(bitmapForRecolor, imageId, CIRCUIT)

        bitmapForRecolor.eraseColor(Color.WHITE)
        imageFileOperations.saveBitmap(bitmapForRecolor, imageId, CANVAS)

        bitmapForRecolor.eraseColor(Color.TRANSPARENT)
        imageFileOperations.saveBitmap(bitmapForRecolor, imageId, DRAWING)
    }

    companion object {

        /**
         * Fixed id of the single placeholder record that createImageForImportIfNeeded creates when
         * it is absent.
         */
        const val IMPORT_IMAGE_ID = "image_for_import"
        const val TUTORIAL_IMAGE_ID_PREFIX = "img_editor_tutorial_"
    }
}
