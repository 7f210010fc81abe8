/*
 * Draws a filled rectangle near the top of the view. Its top edge is the chord between −22.5° and
 * 22.5° on a circle inset by half the shadow size, and its height is twice the shadow size. The
 * rectangle is rebuilt on each size change. Its fill is black until setColor supplies a color,
 * which is darkened before use.
 */
package com.brivirel.coloring_book.color_picker.v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.brivirel.mandala.coloring.book.R

class ShadedRectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var rect: RectF? = null
    private var shadowSize: Float = 0.toFloat()
    private var paint: Paint? = null

    init {
        initPaint()
    }

    private fun updateRect() {
        rect = RectF()
        val centerX = measuredWidth / 2.0f
        val centerY = measuredHeight / 2.0f
        // With width 200 and shadowSize 10 this radius is 95.
        val centralPointsRadius = measuredWidth / 2.0f - shadowSize / 2.0f
        val localRect = rect
        if (localRect != null) {
            // Continuing that example with a height of 200, left is about 63.6, right about 136.4
            // and top about 12.2, since 95·sin 22.5° is about 36.4 and 95·cos 22.5° is about 87.8.
            localRect.left = GeometryUtils.pointX(centerX, centralPointsRadius, -22.5f)
            localRect.top = GeometryUtils.pointY(centerY, centralPointsRadius, -22.5f)
            localRect.right = GeometryUtils.pointX(centerX, centralPointsRadius, 22.5f)
            // The height is twice shadowSize, independent of the view size.
            localRect.bottom = localRect.top + 2 * shadowSize
        }
    }

    private fun initPaint() {
        shadowSize = resources.getDimension(R.dimen.palette_shadow)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.style = Paint.Style.FILL
        paint?.color = Color.BLACK
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val localRect = rect
        val localPaint = paint

        if (localRect != null && localPaint != null) {
            canvas.drawRect(localRect, localPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRect()
    }

    fun setColor(color: Int) {
        paint?.color = darkenColor(color)
        invalidate()
    }

    companion object {

        /**
         * Keeps alpha and scales each channel to 70%, truncating, so 255 becomes 178.
         */
        private fun darkenColor(color: Int): Int {
            val a = Color.alpha(color)
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)

            return Color.argb(
                    a,
                    (r * 0.7f).toInt(),
                    (g * 0.7f).toInt(),
                    (b * 0.7f).toInt()
            )
        }
    }
}
