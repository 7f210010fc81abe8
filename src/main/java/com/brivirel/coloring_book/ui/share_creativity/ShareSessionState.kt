/*
 * Keeps the image, filter id, filter and vignette value of one share session and turns them into
 * bitmap requests through an ArtworkBitmapLoader. The view model writes these fields after loading
 * an image. Each request method then reads the image and throws IllegalStateException if none is
 * set. Filter and opacity live in BehaviorSubjects seeded with an empty filter and 1f, so reads
 * return the latest value set.
 */
package com.brivirel.coloring_book.ui.share_creativity

import android.graphics.Bitmap

import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.filter.item.GroupItem
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.filter.item.VignetteItem
import com.brivirel.coloring_book.filter.item.WatermarkItem

import io.reactivex.Maybe
import io.reactivex.subjects.BehaviorSubject

class ShareSessionState(private val performanceChecker: PerformanceChecker) {

    private val filterSubject: BehaviorSubject<FilterItem<*>> = BehaviorSubject.createDefault(FilterCatalog.createEmptyFilter())
    private val opacitySubject: BehaviorSubject<Float> = BehaviorSubject.createDefault(1f)

    var image: Image? = null
    var filterId: String? = null

    var filter: FilterItem<*>
        get() = filterSubject.value ?: FilterCatalog.createEmptyFilter()
        set(filter) {
            filterSubject.onNext(filter)
        }

    var opacity: Float
        get() = opacitySubject.value ?: 0f
        set(opacity) {
            opacitySubject.onNext(opacity)
        }

    /**
     * Passes no filter, so the loader receives null instead of the stored filter.
     */
    fun createDefaultRequest(
        sharingRequests: ArtworkBitmapLoader,
        scale: Int
    ): Maybe<Bitmap> {
        return createBitmapRequest(sharingRequests, scale)
    }

    /**
     * Scale defaults to performanceChecker's image size. The filter defaults to null rather than
     * to the stored filter, so callers pass it explicitly, as prepareShare does.
     */
    fun createBitmapRequest(
        sharingRequests: ArtworkBitmapLoader,
        scale: Int = performanceChecker.getImageSize(),
        filter: FilterItem<*>? = null
    ): Maybe<Bitmap> {
        val image = this.image
        checkNotNull(image) { "Image is null" }
        return sharingRequests.loadBitmap(image, scale, filter)
    }

    fun createWatermarkedBitmapRequest(
        sharingRequests: ArtworkBitmapLoader,
        scale: Int,
        filter: FilterItem<*>?,
        showWatermark: Boolean
    ): Maybe<Bitmap> {
        val image = this.image
        checkNotNull(image) { "Image is null" }
        // The radius comes from the stored opacity; if the view model never set it, the seed of 1f
        // applies.
        val cameraFilter = VignetteItem().apply { setRadius(this@ShareSessionState.opacity) }
        val filterItems = mutableListOf<FilterItem<*>>()
        filter?.let { filterItems.add(it) }
        filterItems.add(cameraFilter)

        if (showWatermark) {
            // Unlike buildShareData, this takes the resource loader from Injection and enables the
            // watermark whenever showWatermark is true, with no premium or preference check. The
            // geometry is the same: half the texture width, the bitmap's aspect ratio and offsets
            // as fractions of the texture size.
            val bmp = Injection.get().provideResourceLoader().loadWatermark()
            val watermarkItem = WatermarkItem(bmp)
            val inputTextureSize = performanceChecker.getImageSize()
            val imageWidth = bmp.width
            val imageHeight = bmp.height
            val textureSize = inputTextureSize.toFloat()
            val watermarkWidth = textureSize / 2
            val height = imageHeight * watermarkWidth / imageWidth
            val unitScale = 1f / textureSize
            val offsetX = 4f
            val offsetY = 72f
            watermarkItem.setOffset(
                floatArrayOf(
                    (textureSize - watermarkWidth + offsetX) * unitScale,
                    unitScale * (textureSize - height - offsetY)
                )
            )
            watermarkItem.setScale(floatArrayOf(textureSize / watermarkWidth, textureSize / height))
            watermarkItem.setEnabled(true)
            filterItems.add(watermarkItem)
        }

        // Items are grouped as filter, vignette, watermark, the same order buildShareData uses;
        // the filter is left out when null and the watermark when showWatermark is false.
        val group = GroupItem(*filterItems.toTypedArray())

        return sharingRequests.loadBitmap(image, scale, group)
    }
}
