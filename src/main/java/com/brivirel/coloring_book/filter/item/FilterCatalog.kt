/*
 * Lists the selectable filter items and looks one up by id, pairing each GPUImage filter with its
 * settings. Every call builds new filter objects.
 */
package com.brivirel.coloring_book.filter.item

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter

object FilterCatalog {
    /**
     * Read only while createLookupFilter runs, so it must be assigned before the Lookup item is
     * built; later changes do not reach items that already exist.
     */
    var lookupBitmap: Bitmap? = null

    /**
     * Returns 17 newly built items in this fixed order; items from earlier calls do not share
     * filters with these.
     */
    @JvmStatic
    fun getAllFilters(): List<FilterItem<*>> {
        return listOf(
                createEmptyFilter(),
                createSmoothFilter(),
                createHazeFilter(),
                createOilPaintFilter(),
                createMagmaFilter(),
                createSepiaFilter(),
                createGrayscaleFilter(),
                createContrastFilter(),
                createGammaFilter(),
                createColorInvertFilter(),
                createLaplacianFilter(),
                createSwirlFilter(),
                createFalseColorFilter(),
                createPixelationFilter(),
                createConvolution3x3Filter(),
                createLookupFilter(),
                createCgaColorspaceFilter()
        )
    }

    /**
     * Matches ids exactly and case-sensitively, for example "Color Invert" with its space. It
     * builds the whole list and returns the first hit, and a null or unknown name yields a new
     * Empty item.
     */
    @JvmStatic
    fun findByName(name: String?): FilterItem<*> {
        for (item in getAllFilters()) {
            if (item.id == name) {
                return item
            }
        }
        return createEmptyFilter()
    }


    @JvmStatic fun createEmptyFilter(): FilterItem<*> = FilterItem("Empty", GPUImageFilter())
    @JvmStatic fun createSmoothFilter(): FilterItem<*> = FilterItem("Smooth", GPUImageHighlightShadowFilter(0.5f, 0.5f))
    @JvmStatic fun createGrayscaleFilter(): FilterItem<*> = FilterItem("Grayscale", GPUImageGrayscaleFilter())
    @JvmStatic fun createContrastFilter(): FilterItem<*> = FilterItem("Contrast", GPUImageContrastFilter(2f))
    @JvmStatic fun createGammaFilter(): FilterItem<*> = FilterItem("Gamma", GPUImageGammaFilter(2f))
    @JvmStatic fun createSepiaFilter(): FilterItem<*> = FilterItem("Sepia", GPUImageSepiaToneFilter(0.9f))
    /**
     * Intensity 2 goes past the Sepia item's 0.9. GPUImage's color-matrix shader computes
     * intensity*matrixColor + (1-intensity)*original, so this gives twice the sepia color minus
     * the original.
     */
    @JvmStatic fun createMagmaFilter(): FilterItem<*> = FilterItem("Magma", GPUImageSepiaToneFilter(2f))
    @JvmStatic fun createColorInvertFilter(): FilterItem<*> = FilterItem("Color Invert", GPUImageColorInvertFilter())
    /**
     * The arguments are distance and slope, both -0.3.
     */
    @JvmStatic fun createHazeFilter(): FilterItem<*> = FilterItem("Haze", GPUImageHazeFilter(-0.3f, -0.3f))
    @JvmStatic fun createOilPaintFilter(): FilterItem<*> = FilterItem("OilPaint", GPUImageKuwaharaFilter())

    @JvmStatic fun createLaplacianFilter(): FilterItem<*> = FilterItem("Laplacian", GPUImageLaplacianFilter())
    @JvmStatic fun createSwirlFilter(): FilterItem<*> = FilterItem("Swirl", GPUImageSwirlFilter())
    @JvmStatic fun createFalseColorFilter(): FilterItem<*> = FilterItem("False Color", GPUImageFalseColorFilter())
    /**
     * The pixel block size is set to 4.
     */
    @JvmStatic fun createPixelationFilter(): FilterItem<*> = FilterItem("Pixelation", GPUImagePixelationFilter().apply { setPixel(4f) })
    /**
     * Every kernel row is -1, 0, 1, so the weights sum to zero and a flat region gives zero. Only
     * differences between right and left neighbors contribute.
     */
    @JvmStatic fun createConvolution3x3Filter(): FilterItem<*> = FilterItem("Convolution3x3", GPUImage3x3ConvolutionFilter(floatArrayOf(-1f, 0f, 1f, -1f, 0f, 1f, -1f, 0f, 1f)))
    @JvmStatic fun createCgaColorspaceFilter(): FilterItem<*> = FilterItem("CGAColorspace", GPUImageCGAColorspaceFilter())
    /**
     * Uses lookupBitmap at the moment this is called; the lookup intensity is 0.8.
     */
    @JvmStatic fun createLookupFilter(): FilterItem<*> = FilterItem("Lookup", GPUImageLookupFilter(0.8f).apply { setBitmap(lookupBitmap) })
}
