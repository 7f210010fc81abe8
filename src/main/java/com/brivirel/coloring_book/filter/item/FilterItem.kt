/*
 * Pairs a string id with a GPUImage filter. In this base class, two items are equal only when they
 * have the same runtime class and the same id.
 */
package com.brivirel.coloring_book.filter.item

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

open class FilterItem<T : GPUImageFilter>(val id: String, val filter: T) {

    override fun equals(`object`: Any?): Boolean {
        return `object` is FilterItem<*> && javaClass == `object`.javaClass && id == `object`.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
