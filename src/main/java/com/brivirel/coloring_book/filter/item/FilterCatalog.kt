package com.brivirel.coloring_book.filter.item

import android.graphics.Bitmap
import h.a.a.a.a.b
import h.a.a.a.a.d_2
import h.a.a.a.a.e_2
import h.a.a.a.a.g_2
import h.a.a.a.a.h_2
import h.a.a.a.a.i_2
import h.a.a.a.a.k_2
import h.a.a.a.a.l_2
import h.a.a.a.a.m_2
import h.a.a.a.a.n_2
import h.a.a.a.a.o_2
import h.a.a.a.a.p_2
import h.a.a.a.a.q
import h.a.a.a.a.r
import h.a.a.a.a.t
import h.a.a.a.a.u

object FilterCatalog {
    /**
     * The Lookup item reads this only when it is created. Set it before getAllFilters, because
     * later changes miss existing items.
     */
    var lookupBitmap: Bitmap? = null

    /**
     * Every call builds fresh filter instances, and the list order here is the order callers see.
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
     * A null or unknown name yields a new Empty item. Every lookup builds all filters first.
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


    /**
     * findByName matches these ids, so each one must stay unique within getAllFilters.
     */
    @JvmStatic fun createEmptyFilter(): FilterItem<*> = FilterItem("Empty", i_2())
    @JvmStatic fun createSmoothFilter(): FilterItem<*> = FilterItem("Smooth", n_2(0.5f, 0.5f))
    @JvmStatic fun createGrayscaleFilter(): FilterItem<*> = FilterItem("Grayscale", l_2())
    @JvmStatic fun createContrastFilter(): FilterItem<*> = FilterItem("Contrast", g_2(2f))
    @JvmStatic fun createGammaFilter(): FilterItem<*> = FilterItem("Gamma", k_2(2f))
    @JvmStatic fun createSepiaFilter(): FilterItem<*> = FilterItem("Sepia", t(0.9f))
    @JvmStatic fun createMagmaFilter(): FilterItem<*> = FilterItem("Magma", t(2f))
    @JvmStatic fun createColorInvertFilter(): FilterItem<*> = FilterItem("Color Invert", e_2())
    @JvmStatic fun createHazeFilter(): FilterItem<*> = FilterItem("Haze", m_2(-0.3f, -0.3f))
    @JvmStatic fun createOilPaintFilter(): FilterItem<*> = FilterItem("OilPaint", o_2())

    @JvmStatic fun createLaplacianFilter(): FilterItem<*> = FilterItem("Laplacian", p_2())
    @JvmStatic fun createSwirlFilter(): FilterItem<*> = FilterItem("Swirl", u())
    @JvmStatic fun createFalseColorFilter(): FilterItem<*> = FilterItem("False Color", h_2())
    @JvmStatic fun createPixelationFilter(): FilterItem<*> = FilterItem("Pixelation", r().apply { a(4f) })
    /**
     * The nine values are three identical rows (-1, 0, 1), each summing to zero.
     */
    @JvmStatic fun createConvolution3x3Filter(): FilterItem<*> = FilterItem("Convolution3x3", b(floatArrayOf(-1f, 0f, 1f, -1f, 0f, 1f, -1f, 0f, 1f)))
    @JvmStatic fun createCgaColorspaceFilter(): FilterItem<*> = FilterItem("CGAColorspace", d_2())
    @JvmStatic fun createLookupFilter(): FilterItem<*> = FilterItem("Lookup", q(0.8f).apply { a(lookupBitmap) })
}
