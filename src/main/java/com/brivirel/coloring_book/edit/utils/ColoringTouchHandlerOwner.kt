/*
 * Lists what a ColoringTouchHandler reads from and reports to its host: the image to attach to,
 * the selected color, tool and drawing state, pixel lookup, coordinate mapping, fill and
 * segment-mask actions, and control of the long-press color picker. Points are image pixels
 * produced by getPointOnColoringView, and the handler treats -1 from detectColor as no color
 * found.
 */
package com.brivirel.coloring_book.edit.utils

import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.widget.ImageView

interface ColoringTouchHandlerOwner {
    val image: ImageView
    val selectedColor: Int
    val coloringToolId: Int
    val pointOfLongClick: PointF
    val isDrawing: Boolean
    val isLastFillingComplete: Boolean

    fun getColorOfPixel(point: Point?): Int
    fun isNotCurrentSegmentTouched(point: Point?): Boolean
    fun setEnableAnimateFilling(enable: Boolean)
    fun onImageClick(point: Point?)
    fun trackColorPickerSelected()
    fun setLongPressColorViewColor(color: Int)
    fun setPointOfLongClick(x: Float, y: Float)
    fun setLongPressColorViewVisibility(visibility: Int)
    fun isLongPressInImageBounds(x: Float, y: Float, rect: RectF?): Boolean
    fun onColorDetected(color: Int)

    fun getPointOnColoringView(rect: RectF, x: Float, y: Float): Point?
    fun detectColor(xTouch: Float, yTouch: Float, rect: RectF): Int

    fun setSegmentDrawingMask(point: Point?)
}
