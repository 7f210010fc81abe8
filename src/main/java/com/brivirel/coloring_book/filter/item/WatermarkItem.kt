/*
 * Wraps a WatermarkFilter built from the given bitmap, under the id "Watermark". It forwards
 * enable, scale and offset changes, and the filter copies each one into its shader uniforms. Any
 * WatermarkItem equals any other.
 */
package com.brivirel.coloring_book.filter.item

import android.graphics.Bitmap
import com.brivirel.coloring_book.filter.gpu.WatermarkFilter

class WatermarkItem(bitmap: Bitmap) : FilterItem<WatermarkFilter>("Watermark", WatermarkFilter(bitmap)) {

    init {
        filter.isEnabled
        filter.offset
        filter.scale
    }

    fun setEnabled(isEnabled: Boolean) {
        filter.isEnabled = isEnabled
    }

    fun setScale(scale: FloatArray) {
        filter.scale = scale
    }

    fun setOffset(offset: FloatArray) {
        filter.offset = offset
    }

    override fun equals(o: Any?): Boolean {
        return o is WatermarkItem
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
