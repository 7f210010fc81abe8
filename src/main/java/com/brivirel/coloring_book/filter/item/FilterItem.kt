package com.brivirel.coloring_book.filter.item

import h.a.a.a.a.i_2

open class FilterItem<T : i_2>(val id: String, val filter: T) {

    override fun equals(`object`: Any?): Boolean {
        return javaClass == `object`
    }

    /**
     * The hash depends only on id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
