/*
 * Converts between screen touches and pixel coordinates of the coloring drawable, reads or blends
 * the color under a touch, pads an ImageView around a square area, and places the long-press color
 * picker. To map a touch, the code subtracts the display rect's origin and the view padding, then
 * scales by the ratio of the drawable bounds to the display rect size. detectColor relies on
 * getColorInFillingLayer for this mapping. getPointOfLongClick and setPointOfLongClick are
 * inverses of each other, and both use width / 2 as the offset on both axes.
 */
package com.brivirel.coloring_book.edit.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.brivirel.coloring_book.color_picker.LongPressColorPickerView
import uk.co.senab.photoview.PhotoViewAttacher
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Sets paddings so that the image is centered in a square area of at most [maxSize] pixels,
 * with [bottomSpace] reserved at the bottom.
 */
fun ImageView.configImagePosition(maxSize: Int, bottomSpace: Int = 0, margin: Int = 0) {
    // This local height shadows the view's height: it is the content height minus bottomSpace.
    // Example: a 1000x1200 view with no padding, bottomSpace 200, margin 20 and maxSize 900 gives
    // height 1000 and diameter min(960, 1000, 900) = 900.
    val height: Int = height - paddingBottom - paddingTop - bottomSpace
    val diameter = min(min(getWidth() - paddingStart - paddingEnd - margin * 2, height), maxSize)
    val paddingLeft = (getWidth() - diameter - margin * 2) / 2
    val paddingTop = (getHeight() - bottomSpace - diameter) / 2
    // The example ends with paddings of 50, 50, 50 and 250, so the 900px square spans x 50..950
    // and y 50..950.
    setPadding(margin + paddingLeft, paddingTop, margin + paddingLeft, bottomSpace + paddingTop)
}

/**
 * An opaque touch color is returned unchanged. A fully transparent one is replaced by the filling
 * layer's pixel, which is -1 when there is no layer or the point is out of range. A partly
 * transparent one is composited over that pixel.
 */
fun ImageView.detectColor(
    fillingLayer: Bitmap?,
    colorFromMotionEvent: Int,
    xTouch: Float,
    yTouch: Float,
    rect: RectF
): Int {
    var newColor = colorFromMotionEvent
    if (newColor == Color.TRANSPARENT) {
        //try to find color in filling layer
        newColor = getColorInFillingLayer(fillingLayer, xTouch, yTouch, rect)
    } else if (Color.alpha(colorFromMotionEvent) < 255) {
        //blend with filling layer
        val newColorFromMotion = getColorInFillingLayer(fillingLayer, xTouch, yTouch, rect)
        // The value -1 (no layer or out of range) and 0 (a transparent pixel) are not blended, so
        // the translucent touch color is returned as is.
        if (newColorFromMotion != -1 && newColorFromMotion != 0) {
            newColor = ColorUtils.compositeColors(newColor, newColorFromMotion)
        }
    }
    return newColor
}

/**
 * Computes the rect where the drawable is drawn at a fit-inside scale capped at 1, so it is never
 * enlarged. The rect is anchored at the top-left padding corner, not centered. Example: a content
 * area of 800x600 and a 400x400 drawable give min(2, 1.5), which is capped to 1, so the rect has
 * size 400x400.
 */
fun ImageView.detectDrawingArea(): Rect {
    // A drawable must be set, because assigning a null platform value to the non-null Drawable
    // throws.
    val drawable: Drawable = this.drawable
    val w: Float = drawable.intrinsicWidth.toFloat()
    val h: Float = drawable.intrinsicHeight.toFloat()
    val maxWidth = width - paddingLeft - paddingRight
    val maxHeight = height - paddingTop - paddingBottom
    var scale = min(maxWidth / w, maxHeight / h)
    if (scale > 1) {
        scale = 1f
    }
    val r = Rect()
    r.left = paddingLeft
    r.top = paddingTop
    r.right = (paddingLeft + w * scale).toInt()
    r.bottom = (paddingTop + h * scale).toInt()
    return r
}

fun ImageView.getColorInFillingLayer(
    fillingLayer: Bitmap?,
    xTouch: Float,
    yTouch: Float,
    rect: RectF
): Int {
    val drawable: Drawable = this.drawable
    val bounds: Rect = drawable.bounds
    var xStart = rect.left + paddingLeft
    var yStart = rect.top + paddingTop
    // The mapping is the same as in getPointOnColoringView but without its range check. Example:
    // rect left 100 and width 500, paddingLeft 0, bounds width 1000 and touch x 350 give (350 -
    // 100) * 1000 / 500 = 500.
    val xToCompute: Float = (xTouch - xStart) * bounds.width() / rect.width()
    val yToCompute: Float = (yTouch - yStart) * bounds.height() / rect.height()
    val point: Point = Point(xToCompute.roundToInt(), yToCompute.roundToInt())
    // The result is -1 when the layer is null or when the point's x or y reaches the layer's width
    // or height.
    return if (fillingLayer != null && point.x < fillingLayer.width && point.y < fillingLayer.height) {
        fillingLayer.getPixel(point.x, point.y)
    } else -1
}

/**
 * Reverses setPointOfLongClick by adding width / 2 back on both axes; width is also used for the y
 * offset.
 */
fun LongPressColorPickerView.getPointOfLongClick(): PointF {
    val xPoint: Float = x
    val yPoint: Float = y + width / 2
    return PointF(xPoint + width / 2, yPoint)
}

/**
 * Returns a pixel point in coloring dimensions according to a Point at screen.
 */
fun ImageView.getPointOnColoringView(drawableRect: RectF, x: Float, y: Float): Point? {
    val xStart: Float = drawableRect.left + paddingLeft
    val yStart: Float = drawableRect.top + paddingTop
    // The edge tests are strict, so a touch exactly on the left or top edge of the image gives
    // null.
    return if (x > xStart && y > yStart && x - xStart < drawableRect.width() && y - yStart < drawableRect.height()) {
        val x2: Float = x - xStart
        val y2: Float = y - yStart
        val drawable: Drawable = this.drawable
        val bounds: Rect = drawable.bounds
        val xToCompute: Float = x2 * bounds.width() / drawableRect.width()
        val yToCompute: Float = y2 * bounds.height() / drawableRect.height()
        Point(xToCompute.roundToInt(), yToCompute.roundToInt())
    } else {
        null
    }
}

/**
 * Performs the same mapping as getPointOnColoringView, but takes the rect from this attacher's
 * displayRect and the padding and bounds from the given image.
 */
fun PhotoViewAttacher.getTouchPointOfEvent(ev: MotionEvent, image: ImageView): Point? {
    val x: Float = ev.x
    val y: Float = ev.y
    // Returns null both when displayRect gives no rect and when the touch falls outside it.
    val drawableRect: RectF? = displayRect
    if (drawableRect != null) {
        val xStart: Float = drawableRect.left + image.paddingLeft
        val yStart: Float = drawableRect.top + image.paddingTop
        return if (x > xStart && y > yStart && x - xStart < drawableRect.width() && y - yStart < drawableRect.height()) {
            val x2: Float = x - xStart
            val y2: Float = y - yStart
            val drawable: Drawable = image.drawable
            val bounds: Rect = drawable.bounds
            val xToCompute: Float = x2 * bounds.width() / drawableRect.width()
            val yToCompute: Float = y2 * bounds.height() / drawableRect.height()
            Point(xToCompute.roundToInt(), yToCompute.roundToInt())
        } else {
            null
        }
    }
    return null
}

/**
 * Applies the same strict in-rect test as the mapping helpers, so it agrees with when
 * getPointOnColoringView returns a point for the same rect.
 */
fun ImageView.isLongPressInImageBounds(xTouch: Float, yTouch: Float, rect: RectF?): Boolean {
    rect ?: return false
    val xStart = rect.left + paddingLeft
    val yStart = rect.top + paddingTop
    return xTouch > xStart && yTouch > yStart && xTouch - xStart < rect.width() && yTouch - yStart < rect.height()
}

/**
 * Places the picker so that (x, y) lies width / 2 to the right of and below its top-left corner.
 */
fun LongPressColorPickerView.setPointOfLongClick(x: Float, y: Float) {
    this.x = x - width / 2
    this.y = y - width / 2
}
