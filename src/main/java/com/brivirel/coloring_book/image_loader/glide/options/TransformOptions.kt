/*
 * Builds the Glide Bitmap transformation for artwork previews in a fixed order: an optional
 * FitCenter, then a ProjectBitmapTransformation made from the project's files, then the filter,
 * vignette and rounded corners. Each step reads the Bitmap transformation already stored on the
 * options and throws IllegalStateException when the order is broken. Later steps find earlier ones
 * inside a MultiTransformation by exact class. The signature helper keys cached results on the
 * image id and modified timestamp.
 */
package com.brivirel.coloring_book.image_loader.glide.options

import android.graphics.Bitmap
import android.text.TextUtils
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.filter.item.VignetteItem
import com.brivirel.coloring_book.filter.transform.FilterTransformation
import com.brivirel.coloring_book.cache.ArtworkKey
import com.brivirel.coloring_book.model.ProjectFiles
import com.brivirel.coloring_book.cache2.BitmapDecoder
import com.brivirel.coloring_book.cache2.MultiTransformation
import com.brivirel.coloring_book.cache2.ProjectBitmapTransformation
import com.brivirel.coloring_book.cache2.RoundedCornersTransformation
import com.brivirel.coloring_book.storage.PageStorage
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.BaseRequestOptions
import java.io.File

object TransformOptions {

    /**
     * Appends image signature.
     *
     * @param image An Image.
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyImageSignature(options: BaseRequestOptions<*>, image: Image): BaseRequestOptions<*>
            = options.signature(ArtworkKey(image.id, image.modifiedTimestamp))

    /**
     * Applies the FitCenter transform.
     *
     * @param options A request options instance
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyFitCenter(options: BaseRequestOptions<*>): BaseRequestOptions<*> {
        // Glide keeps transformations per resource class; this reads the Bitmap one, which is null
        // when none has been set.
        val transformation = options.transformations[Bitmap::class.java] as Transformation<Bitmap>?
        if (transformation is MultiTransformation && transformation.count > 0) {
            // Only a non-empty MultiTransformation is rejected; a null or single transformation
            // lets FitCenter through.
            throw IllegalStateException("FitCenter transformation should be applied first")
        }
        // Example: on fresh options FitCenter becomes the only Bitmap transformation, which
        // applyPreview later accepts as the first link.
        return options.transform(FitCenter())
    }

    /**
     * Applies a preview transformation.
     *
     * @param options A request options instance.
     * @param image Project to be displayed.
     * @param applyThumbnail Select drawing and canvas files based on this value. Thumbnails can be
     *   used if enabled and available.
     * @param bitmapDecoder The decoder the preview transformation uses.
     * @param imageFiles A files storage.
     *
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyPreview(
            options: BaseRequestOptions<*>,
            image: Image,
            applyThumbnail: Boolean,
            bitmapDecoder: BitmapDecoder,
            imageFiles: PageStorage
    ): BaseRequestOptions<*> {
        // Allowed starting states are no transformation at all or a lone FitCenter from
        // applyFitCenter; anything else throws below.
        val transformation = options.transformations[Bitmap::class.java] as Transformation<Bitmap>?
        if (transformation is MultiTransformation) {
            throw IllegalStateException(
                    "PreviewTransformation cannot be applied after other transformations"
            )
        } else if (transformation != null && transformation !is FitCenter) {
            throw IllegalStateException(
                    "Only FitCenter transformation can be applied before preview transformation"
            )
        }

        // Canvas and drawing files choose between thumbnail and full file independently, so one
        // may fall back while the other uses its thumbnail.
        val files = ProjectFiles()
        files.canvasFile = pickFile(
                imageFiles.getCanvasFile(image.id),
                imageFiles.getCanvasThumbnailFile(image.id),
                applyThumbnail
        )
        files.drawingFile = pickFile(
                imageFiles.getDrawingFile(image.id),
                imageFiles.getDrawingThumbnailFile(image.id),
                applyThumbnail
        )
        // The texture thumbnail is used only when thumbnails are requested; otherwise circuitFile
        // stays null, and no existence check is made here.
        files.circuitFile = if (applyThumbnail) imageFiles.getTextureThumbnailFile(image.id) else null
        // The background always uses the full file, whatever applyThumbnail says.
        files.backgroundFile = imageFiles.getBackgroundFile(image.id)

        val previewTransformation = ProjectBitmapTransformation(
                bitmapDecoder, files,
                image.isModified, image.modifiedTimestamp, image.imageType, image.textureId
        )
        // Wrapping keeps FitCenter first and the preview second, the shape applyFilter expects
        // when it searches the chain.
        val requestTransformation = if (transformation != null) {
            MultiTransformation(transformation, previewTransformation)

        } else {
            previewTransformation
        }

        // This replaces the Bitmap transformation held by options rather than appending to it.
        return options.transform(requestTransformation)
    }

    @JvmStatic
    fun applyFilterByName(
            options: BaseRequestOptions<*>,
            filterName: String?, filterStrength: Float, roundedCornersRadius: Int
    ): BaseRequestOptions<*> {
        val filterItem: FilterItem<*>?
        if (!TextUtils.isEmpty(filterName)) {
            filterItem = FilterCatalog.findByName(filterName)
        } else {
            filterItem = null
        }
        // Either way the result goes through applyFilter, so a missing name still adds vignette or
        // rounded corners when strength or radius is positive.
        return applyFilter(options, filterItem, filterStrength, roundedCornersRadius)
    }

    private fun findTransformation(
            transformation: Transformation<Bitmap>,
            type: Class<out Transformation<Bitmap>>
    ): Transformation<Bitmap>? {
        // Exact class comparison, so a subclass of the requested type is not matched at the top
        // level.
        if (transformation.javaClass == type) {
            return transformation
        } else if (transformation is MultiTransformation) {
            // Inside a MultiTransformation the search is handed to its getTransformation.
            return transformation.getTransformation(type)
        }
        return null
    }

    /**
     * Applies a filter transformation.
     *
     * @param options A request options instance.
     * @param filter  A filter.
     * @param strength Additional vignette transformation if the strength is positive.
     * @param roundedCornersRadius Additional rounded corners transformation if the radius is positive.
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyFilter(
            options: BaseRequestOptions<*>,
            filter: FilterItem<*>?, strength: Float, roundedCornersRadius: Int
    ): BaseRequestOptions<*> {
        // Non-null cast: options with no Bitmap transformation fail here, before the preview check
        // below can report its message.
        val transformation = options.transformations[Bitmap::class.java] as Transformation<Bitmap>
        val transformations = ArrayList<Transformation<Bitmap>>()

        // The chain is rebuilt from scratch with only FitCenter and the preview carried over.
        // Example: calling applyFilter twice keeps the first call's FitCenter and preview but
        // drops its filter, vignette and corners, so they do not stack.
        val fitCenterTransformation = findTransformation(transformation, FitCenter::class.java)
        if (fitCenterTransformation != null) {
            transformations.add(fitCenterTransformation)
        }

        val previewTransformation = findTransformation(transformation, ProjectBitmapTransformation::class.java)
                ?: throw IllegalStateException("PreviewTransformation should be applied first")
        transformations.add(previewTransformation)

        // A filter whose id is Empty adds nothing, the same as a null filter.
        if (filter != null && !TextUtils.equals(filter.id, "Empty")) {
            transformations.add(FilterTransformation(filter))
        }

        // The strength becomes the vignette radius. Example: 0.03 from GlideBitmapRequest's
        // Convolution3x3 default adds a vignette, while 0 or a negative value adds none.
        if (strength > 0f) {
            val vignetteItem = VignetteItem()
            vignetteItem.setRadius(strength)
            transformations.add(FilterTransformation(vignetteItem))
        }

        // Only a positive radius adds corners, placed after every other step in the list.
        if (roundedCornersRadius > 0) {
            transformations.add(RoundedCornersTransformation(roundedCornersRadius, 0))
        }

        if (!transformations.isEmpty()) {
            // At this point the list holds at least the preview, so one MultiTransformation
            // replaces the previous Bitmap transformation.
            return options.transform(MultiTransformation(transformations))
        }
        return options
    }

    private fun pickFile(file: File, thumbFile: File?, applyThumbnail: Boolean): File {
        // The thumbnail is chosen only when requested, non-null and present on disk; otherwise the
        // full file is returned without checking that it exists.
        if (applyThumbnail && thumbFile != null && thumbFile.exists()) {
            return thumbFile
        }
        return file
    }
}
