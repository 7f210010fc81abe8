/*
 * Wraps a FilterItem; on this type FilterRenderer destroys its current filter and initializes this
 * item's filter in its place.
 */
package com.brivirel.coloring_book.filter.gl.command

import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.gl.RenderCommand

/**
 * Set new filter.
 */
class SetFilterCommand(imageFilter: FilterItem<*>) : RenderCommand(TYPE, RenderCommand.ProcessMode.ReplaceByLast){
    companion object {
        const val TYPE = 1002
    }
    val filter = imageFilter
}
