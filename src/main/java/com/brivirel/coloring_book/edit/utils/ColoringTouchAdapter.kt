/*
 * Takes transform and touch callbacks from PhotoViewAttacher and forwards them to a ColoringView.
 * Each transform becomes a zoom call whose scale is relative to the first scale seen. Touches are
 * passed on only while the adapter is active and a stroke is in progress. A stroke starts on
 * ACTION_DOWN and ends through cancelDrawing, which is triggered by a long click and by any
 * changed transform while active. Zooming or panning mid-stroke therefore cancels the stroke
 * before the view is re-zoomed.
 */
package com.brivirel.coloring_book.edit.utils

import android.view.MotionEvent
import com.brivirel.coloring_book.edit.drawing.view.ColoringView
import com.brivirel.coloring_book.k.util.FloatComparator
import uk.co.senab.photoview.PhotoViewAttacher

/**
 * Touch adapter for [ColoringView].
 */
class ColoringTouchAdapter(private val coloringView: ColoringView) : PhotoViewAttacher.OnTransformListener {
    private var scale = 0f
    private var paddingLeft = 0
    private var paddingTop = 0
    private var translationX = 0f
    private var translationY = 0f

    /**
     * Set by the first change call and then kept. mapScale divides by it, so an initial scale of
     * 0.5 followed by a new scale of 1.0 gives 2.0.
     */
    private var initialScale = 0f

    private var isDrawing: Boolean = false

    var isActive: Boolean = false

    override fun change(
        newScale: Float,
        newPaddingLeft: Int,
        newPaddingTop: Int,
        newTranslationX: Float,
        newTranslationY: Float
    ) {
        if (FloatComparator.isEqual(initialScale, 0f)) {
            initialScale = newScale
        }

        val mappedNewScale = mapScale(newScale)
        val isScaleEq = FloatComparator.isEqual(scale, mappedNewScale)
        val isPaddingEq = FloatComparator.isEqual(paddingLeft.toFloat(), newPaddingLeft.toFloat()) &&
                FloatComparator.isEqual(paddingTop.toFloat(), newPaddingTop.toFloat())
        val isTranslationEq = FloatComparator.isEqual(translationX, newTranslationX) &&
                FloatComparator.isEqual(translationY, newTranslationY)

        // Identical repeated callbacks are ignored, so they neither cancel an ongoing stroke nor
        // re-zoom the view.
        if (isScaleEq && isPaddingEq && isTranslationEq) {
            return
        }

        scale = mappedNewScale
        paddingLeft = newPaddingLeft
        paddingTop = newPaddingTop
        translationX = newTranslationX
        translationY = newTranslationY

        // Cancelling comes before zooming, so the in-progress stroke ends before the view's
        // transform changes.
        if (isActive && isDrawing) {
            cancelDrawing()
        }

        coloringView.zoom(scale, paddingLeft, paddingTop, translationX, translationY)
    }

    override fun touch(ev: MotionEvent) {
        if (!isActive) return

        // After a stroke begins, every later event, including MOVE and UP, is forwarded. Events
        // that are not a DOWN and arrive with no stroke are dropped. Only cancelDrawing resets
        // isDrawing, not ACTION_UP.
        if (isDrawing || ev.action == MotionEvent.ACTION_DOWN) {
            isDrawing = true
            coloringView.handleTouch(ev)
        }
    }

    override fun longClick() {
        cancelDrawing()
    }

    /**
     * Does nothing when no stroke is in progress, so the ColoringView is told to cancel only once
     * per stroke.
     */
    fun cancelDrawing() {
        if (isDrawing) {
            isDrawing = false
            coloringView.cancelDrawing()
        }
    }

    private fun mapScale(value: Float): Float {
        return value / initialScale
    }

    private fun mapTranslation(value: Float): Float {
        return value / initialScale
    }
}
