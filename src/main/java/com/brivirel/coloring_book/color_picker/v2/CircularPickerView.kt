/*
 * Draws the selection marker of a circular color picker: a wedge filled with the chosen color and
 * a white ring drawn on top of it. The wedge covers 45 degrees at the top of the view's circle.
 * Its inner edge is an arc of a small clipping circle that sits above the view's center, and the
 * ring is drawn at that circle's center. The paints come from dimension resources at construction.
 * The path and ring center are built on size change, and setColor recolors the wedge and redraws
 * it.
 */
package com.brivirel.coloring_book.color_picker.v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.brivirel.mandala.coloring.book.R
import kotlin.math.cos
import kotlin.math.sqrt

class CircularPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var arcPaint: Paint? = null
    private var ringCenter: PointF? = null
    private var shadowRadius: Float = 0.toFloat()
    private var selectionOffset: Float = 0.toFloat()
    private var ringPaint: Paint? = null
    private var ringRadius: Float = 0.toFloat()
    private var wedgePath: Path? = null

    init {
        initPaints()
    }

    private fun buildWedgePath() {
        val centerX = measuredWidth / 2.0f
        val centerY = measuredHeight / 2.0f
        // The outer edge is inset by shadowRadius so the wedge's shadow stays inside the view
        // bounds.
        val centralPointsRadius = measuredWidth / 2.0f - shadowRadius

        // pointX and pointY measure angles clockwise from straight up, so -22.5 and 22.5 bound a
        // 45 degree wedge centered on the top.
        val wedgeStartPointX = GeometryUtils.pointX(centerX, centralPointsRadius, -22.5f)
        val wedgeStartPointY = GeometryUtils.pointY(centerY, centralPointsRadius, -22.5f)

        val wedgeEndPoint1X = GeometryUtils.pointX(centerX, selectionOffset, -22.5f)
        val wedgeEndPoint2X = GeometryUtils.pointX(centerX, selectionOffset, 22.5f)
        val wedgeEndPoint2Y = GeometryUtils.pointY(centerY, selectionOffset, 22.5f)

        val oval = RectF(shadowRadius, shadowRadius, measuredWidth - shadowRadius, measuredHeight - shadowRadius)

        // The half chord at selectionOffset is selectionOffset·sin 22.5°, and dividing by cos
        // 22.5° gives selectionOffset·tan 22.5°; for an offset of 100 this is about 41.4.
        val wedgeClippingRadius = ((wedgeEndPoint2X - wedgeEndPoint1X) / 2 / cos(Math.toRadians(22.5))).toFloat()
        // This equals selectionOffset / cos 22.5° (about 108.2 for an offset of 100). It puts the
        // inner wedge corners on the clipping circle, with the wedge's straight sides tangent to
        // that circle there.
        val wedgeClippingFullRadius = sqrt((wedgeClippingRadius * wedgeClippingRadius + selectionOffset * selectionOffset).toDouble()).toFloat()
        val wedgeClippingCircleCenterX = centerX
        val wedgeClippingCircleCenterY = centerY - wedgeClippingFullRadius
        val clippingOval = RectF(wedgeClippingCircleCenterX - wedgeClippingRadius, wedgeClippingCircleCenterY - wedgeClippingRadius,
                wedgeClippingCircleCenterX + wedgeClippingRadius, wedgeClippingCircleCenterY + wedgeClippingRadius)

        val path = Path()
        path.moveTo(wedgeStartPointX, wedgeStartPointY)
        // arcTo uses Android's convention, with 0 at three o'clock going clockwise, so 247.5 to
        // 292.5 is the same top span; the moveTo point is the arc's start, so no extra segment is
        // added.
        path.arcTo(oval, 270 - 22.5f, 45.0f)
        path.lineTo(wedgeEndPoint2X, wedgeEndPoint2Y)
        // Starting at 22.5 and sweeping 135 degrees runs under the clipping circle from the right
        // tangent point to the left one; close then returns along the left side.
        path.arcTo(clippingOval, 180 - 22.5f - 135.0f, 135.0f)
        path.close()

        wedgePath = path
        // The ring shares the clipping circle's center, so it sits in the notch cut into the
        // wedge.
        ringCenter = PointF(wedgeClippingCircleCenterX, wedgeClippingCircleCenterY)
    }

    private fun initPaints() {
        // A software layer lets the shadow layer set on arcPaint render for the filled path, not
        // only for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Half of palette_shadow, used both as the blur radius and as the inset from the view's
        // edge.
        shadowRadius = resources.getDimension(R.dimen.palette_shadow) / 2
        selectionOffset = resources.getDimension(R.dimen.circular_picker_selection_radius_offset)
        ringRadius = resources.getDimension(R.dimen.circular_picker_selection_ring_radius)
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        arcPaint?.color = Color.RED
        arcPaint?.style = Paint.Style.FILL
        arcPaint?.setShadowLayer(shadowRadius, 0f, 0f, ContextCompat.getColor(context, R.color.color_picker_selection_shadow))
        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        ringPaint?.style = Paint.Style.STROKE
        ringPaint?.strokeWidth = resources.getDimension(R.dimen.circular_picker_selection_ring_stroke)
        ringPaint?.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn before the first size change has built the path.
        val localWedgePath = wedgePath ?: return

        val localArcPaint = arcPaint
        if (localArcPaint != null && localWedgePath != null) {
            canvas.drawPath(localWedgePath!!, localArcPaint)
        }

        val localCenter = ringCenter
        val localRingPaint = ringPaint
        if (localCenter != null && localRingPaint != null) {
            canvas.drawCircle(localCenter.x, localCenter.y, ringRadius, localRingPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        buildWedgePath()
    }

    /**
     * A null color leaves the fill unchanged, but the view is still invalidated.
     */
    fun setColor(color: Int?) {
        color?.let {
            arcPaint?.color = it
        }
        invalidate()
    }
}
