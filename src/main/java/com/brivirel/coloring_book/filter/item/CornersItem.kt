/*
 * Wraps a CornerFilter under the id "Corners" and passes radius and resolution changes on to it.
 * Any two CornersItem objects compare equal.
 */
package com.brivirel.coloring_book.filter.item

import com.brivirel.coloring_book.filter.gpu.CornerFilter

class CornersItem : FilterItem<CornerFilter>("Corners", CornerFilter()) {

    init {
        filter.cornerColor
        filter.cornerRadius
        filter.resolution
    }

    fun setCornerRadius(cornerRadius: Float) {
        filter.cornerRadius = cornerRadius
    }

    fun setResolution(resolution: FloatArray) {
        filter.resolution = resolution
    }

    override fun equals(o: Any?): Boolean {
        return CornersItem::class.java == o?.javaClass
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
