/*
 * Render command carrying a single-segment mode flag, which is false until set and can be changed
 * only through setIsSingleModeTurnOn.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.RenderCommand

class ChangeDrawingModeCommand : RenderCommand(1006) {

    var isSingleSegmentModeOn: Boolean = false
        private set

    fun setIsSingleModeTurnOn(isSingleSegmentModeOn: Boolean) {
        this.isSingleSegmentModeOn = isSingleSegmentModeOn
    }
}
