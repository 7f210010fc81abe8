/*
 * Draws a white filled disc inside a ring-shaped shadow whose radial gradient fades outward, sized
 * from the view's measured width. The fill paint and shadow width are set at construction. On each
 * size change the radius and center are recomputed first, then the shadow shader is rebuilt,
 * because the shader needs the new values. onDraw draws nothing while the radius is zero. A touch
 * whose down event lands at or beyond the disc's radius is declined, so it can reach whatever lies
 * beneath.
 */
package com.brivirel.coloring_book.color_picker.v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.brivirel.coloring_book.k.util.FloatComparator
import com.brivirel.mandala.coloring.book.R

class CircleShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : 
        View(context, attrs, defStyleAttr) {

    /**
     * Thickness of the shadow band in pixels, read from the palette_shadow dimension; the disc
     * radius is inset by this amount so the band fits inside the view.
     */
    private var shadowWidth: Float = 0.toFloat()
    private var center: PointF? = null
    private var radius: Float = 0.toFloat()
    private var fillPaint: Paint? = null
    private var shadowPaint: Paint? = null

    init {
        initFillPaint()
    }

    private fun updateGeometry() {
        // Only the width sets the radius: with width 200 and shadowWidth 10 the radius is 90, so
        // the band ends at 100, the view's half width.
        radius = measuredWidth / 2.0f - shadowWidth
        center = PointF(measuredWidth / 2.0f, measuredHeight / 2.0f)
    }

    private fun initShadowPaint() {
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        shadowPaint?.style = Paint.Style.STROKE
        shadowPaint?.strokeWidth = shadowWidth

        val shadowStartColor = ResourcesCompat.getColor(resources, R.color.color_picker_shadow_start, null)
        val shadowEndColor = ResourcesCompat.getColor(resources, R.color.color_picker_shadow_end, null)

        // The gradient holds the start color from the center out to the disc edge, then fades to
        // the end color at the outer edge; with radius 90 and width 10 this stop is 0.9.
        val colorStopRatio = radius / (radius + shadowWidth)
        val outerRadius = radius + shadowWidth

        val localCenter = center
        // center is null until the first size change; in that case no shader is attached.
        if (localCenter != null) {
            val localPaint = shadowPaint
            // RadialGradient needs a positive radius, so a zero or negative outer radius is
            // replaced by 1.
            localPaint?.shader = RadialGradient(localCenter.x, localCenter.y, if (outerRadius > 0.0f) outerRadius else 1.0f,
                    intArrayOf(shadowStartColor, shadowStartColor, shadowEndColor), floatArrayOf(0.0f, colorStopRatio, 1.0f),
                    Shader.TileMode.CLAMP)
        }
    }

    private fun initFillPaint() {
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint?.style = Paint.Style.FILL
        fillPaint?.color = Color.WHITE
        // Read here at init because updateGeometry and initShadowPaint depend on it later.
        shadowWidth = resources.getDimension(R.dimen.palette_shadow)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero radius means no size has been set yet, or the width is exactly twice shadowWidth.
        if (FloatComparator.isEqual(radius, 0.0f)) {
            return
        }
        val localShadowPaint = shadowPaint
        val localCenter = center
        val localFillPaint = fillPaint
        if (localShadowPaint != null && localCenter != null) {
            // The stroke is centered half a band outside the disc, so a stroke of width
            // shadowWidth covers exactly radius to radius + shadowWidth, which matches the
            // gradient's stops.
            canvas.drawCircle(localCenter.x, localCenter.y, radius + shadowWidth / 2, localShadowPaint)
        }
        if (localFillPaint != null) {
            canvas.drawCircle(measuredWidth / 2.0f, measuredHeight / 2.0f, radius, localFillPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGeometry()
        initShadowPaint()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false for ACTION_DOWN means this view receives none of the rest of that
        // gesture.
        return if (event.actionMasked == MotionEvent.ACTION_DOWN
                && GeometryUtils.distance(event.x, event.y, measuredWidth / 2.0f, measuredHeight / 2.0f) >= radius) {
            false
        } else super.onTouchEvent(event)
    }
}
