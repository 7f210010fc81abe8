/*
 * Paints a horizontal band lineWidth thick through the vertical center of its bounds, plus count
 * evenly spaced circles of the given radius, all with one paint color. setCount redraws only when
 * the value changes.
 */
package com.brivirel.coloring_book.edit.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SegmentedDrawable(color: Int, private val lineWidth: Float, private val radius: Float) : Drawable() {

    private val paint: Paint = Paint()

    private var count: Int = 0

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Inset from top and bottom, truncated to int: height 40 and lineWidth 6 give 17, leaving
        // a 6-pixel band.
        val lineOffset = ((bounds.height() - lineWidth) / 2).toInt()

        canvas.drawRect(bounds.left.toFloat(), bounds.top + lineOffset.toFloat(), bounds.right.toFloat(), bounds.bottom - lineOffset.toFloat(), paint)

        if (count > 0) {
            val cy = bounds.top + bounds.height() / 2f
            var cx = bounds.left + radius
            // Spaces the centers so the first and last circles touch the edges: width 200, radius
            // 10 and count 5 give step 45 and centers at 10, 55, 100, 145 and 190.
            val step = (bounds.width() - radius * 2) / (count - 1)
            for (i in 0 until count) {
                canvas.drawCircle(cx, cy, radius, paint)
                cx += step
            }
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    fun setCount(count: Int) {
        if (this.count == count) {
            return
        }

        this.count = count
        invalidateSelf()
    }
}
