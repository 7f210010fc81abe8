/*
 * Chains the given items' filters, in argument order, into one GPUImageFilterGroup with the id
 * "Group". Any two GroupItem objects compare equal regardless of their contents.
 */
package com.brivirel.coloring_book.filter.item

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

class GroupItem(vararg imageFilters: FilterItem<*>) : FilterItem<GPUImageFilterGroup>("Group", GPUImageFilterGroup()) {

    init {
        for (item in imageFilters) {
            filter.addFilter(item.filter)
        }
    }

    override fun equals(o: Any?): Boolean {
        return GroupItem::class.java == o?.javaClass
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
