/*
 * Builds a PhotoViewAttacher on the owner's image and wires its callbacks into the handlers here,
 * which read state from the owner and report results back to it. Every raw touch passes through
 * both segment-mode and quick-fill handling. Long presses and scale or drag gestures clear
 * isQuickFillingEnable, and ACTION_UP in quick-fill mode or long-press completion restores it.
 * setLayer must run before setActive has any effect, because setLayer creates the
 * ColoringTouchAdapter that also receives the attacher's transforms. While that adapter is active,
 * taps do not fill.
 */
package com.brivirel.coloring_book.edit.utils

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.brivirel.coloring_book.edit.coloring_tools.FillingToolsRepository
import com.brivirel.coloring_book.edit.drawing.view.ColoringView
import com.brivirel.coloring_book.ui.tutorial.TutorialManager
import uk.co.senab.photoview.PhotoViewAttacher
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Routes gestures from the PhotoViewAttacher to the owner: taps fill a region, one-finger drags quick-fill, moves in
 * segment mode set the drawing mask, and long presses drive the color picker.
 */
class ColoringTouchHandler(
    private val coloringTouchHandlerOwner: ColoringTouchHandlerOwner,
    maximumScale: Float,
    scaleType: ImageView.ScaleType
) : PhotoViewAttacher.OnLongPressListener {
    /**
     * Stays null until setLayer, and setActive and the tap check do nothing while it is null.
     */
    private var coloringTouchAdapter: ColoringTouchAdapter? = null
    /**
     * The image-pixel point of the last quick-fill ACTION_DOWN, used as the origin for the
     * movement threshold.
     */
    private var quickFillingStartTouchPoint: Point? = null
    private val attacher = PhotoViewAttacher(coloringTouchHandlerOwner.image)

    var isSingleSegmentDrawingModeOn = false
    var isQuickFillingModeIsOn = false
    var isDefaultMask = true

    /**
     * Limits setSegmentDrawingMask to one call per gesture. The first permitted MOVE clears it,
     * ACTION_DOWN decides it and ACTION_UP re-arms it.
     */
    private var isSetSegmentDrawingMaskEnable = true
    /**
     * Long clicks, long-press moves and a scale or drag during a quick-fill touch clear this.
     * ACTION_UP in quick-fill mode or a completed long press sets it again.
     */
    private var isQuickFillingEnable = true
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in quick-fill mode. This limits when a scale or
     * drag may disable quick fill.
     */
    private var isEnableToListenScaleAndDrag = true

    init {
        attacher.setMaximumScale(maximumScale)
        attacher.setScaleType(scaleType)
        attacher.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                return handleLongClickListener()
            }
        })
        attacher.setOnLongPressListener(this)
        attacher.setOnViewTapListener(object : PhotoViewAttacher.OnViewTapListener {
            override fun onViewTap(view: View, e: MotionEvent) {
                handleTapEvent(e)
            }
        })
        attacher.setOnTouchEventListener(object : PhotoViewAttacher.OnTouchEventListener {
            override fun onTouch(event: MotionEvent): Boolean {
                return handleOnTouchEvent(event)
            }
        })
        attacher.setOnScaleOrDragListener(object : PhotoViewAttacher.OnScaleOrDragListener {
            override fun onScaleOrDrag() {
                // A pinch or pan during a quick-fill touch stops quick filling until the next
                // ACTION_UP, so zoom gestures do not paint.
                if (isQuickFillingModeIsOn && isEnableToListenScaleAndDrag)
                    isQuickFillingEnable = false
            }
        })
    }

    private fun getDistanceBetweenPoints(a: Point, b: Point): Float {
        // Euclidean distance in image pixels. For example, (0,0) to (30,40) gives 50, which
        // exceeds QUICK_FILLING_MOVING_DELTA.
        return sqrt((b.x - a.x.toDouble()).pow(2.0) + (b.y - a.y.toDouble()).pow(2.0)).toFloat()
    }

    private fun getTouchPointOfEvent(ev: MotionEvent, photoAttacher: PhotoViewAttacher): Point? {
        val x: Float = ev.x
        val y: Float = ev.y
        // Returns null when there is no display rect. Otherwise the owner converts the view-space
        // touch into image pixels and returns null when the touch is outside the image.
        val drawableRect = photoAttacher.displayRect ?: return null
        return coloringTouchHandlerOwner.getPointOnColoringView(drawableRect, x, y)
    }

    private fun handleActionMoveInDrawingSegmentMode(ev: MotionEvent) {
        val point: Point = getTouchPointOfEvent(ev, attacher) ?: return
        // Only the first MOVE after a permitted DOWN sets the mask; later moves in the same
        // gesture leave it alone.
        if (isSetSegmentDrawingMaskEnable) {
            coloringTouchHandlerOwner.setSegmentDrawingMask(point)
            isSetSegmentDrawingMaskEnable = false
        }
    }

    private fun handleActionMoveInQuickFillingMode(ev: MotionEvent) {
        // Moves with more than one finger are ignored, so pinch gestures do not fill.
        if (ev.pointerCount == 1) {
            val clickPointOnColoringView = getTouchPointOfEvent(ev, attacher)
            var moveDelta = 0f
            quickFillingStartTouchPoint?.let {
                clickPointOnColoringView?.let { clickPointOnColoringView ->
                    moveDelta = getDistanceBetweenPoints(it, clickPointOnColoringView)
                }
            }
            // moveDelta stays 0 unless both the start point and the current point lie on the
            // image. Because the distance is measured from the DOWN point and not from the last
            // fill, every MOVE beyond 40 pixels may fill again.
            clickPointOnColoringView?.let { point ->
                if (moveDelta > QUICK_FILLING_MOVING_DELTA) {
                    val pixelColor = coloringTouchHandlerOwner.getColorOfPixel(point)
                    // With the fill tool, a pixel already in the selected color is skipped; any
                    // other tool always fills. Drag fills turn animation off, unlike taps.
                    if (coloringTouchHandlerOwner.coloringToolId != FillingToolsRepository.FILL_TOOL_ID
                        || pixelColor != coloringTouchHandlerOwner.selectedColor
                    ) {
                        coloringTouchHandlerOwner.setEnableAnimateFilling(false)
                        coloringTouchHandlerOwner.onImageClick(point)
                    }

                }
            }
        }
    }

    /**
     * Shows the picker only when its current anchor lies on the image. Returning false leaves the
     * long click unconsumed.
     */
    private fun handleLongClickListener(): Boolean {
        isQuickFillingEnable = false
        val pointOfLongClick = coloringTouchHandlerOwner.pointOfLongClick
        val isInBounds = coloringTouchHandlerOwner.isLongPressInImageBounds(
            pointOfLongClick.x,
            pointOfLongClick.y, attacher.displayRect
        )
        coloringTouchHandlerOwner.setLongPressColorViewVisibility(if (isInBounds) View.VISIBLE else View.INVISIBLE)

        // Hide Tutorials
        TutorialManager.getInstance().disableTutorial()
        return false
    }

    /**
     * Both mode handlers see every event, and each one checks its own mode flag.
     */
    private fun handleOnTouchEvent(event: MotionEvent): Boolean {
        handleTouchEventForSegmentDrawingMode(event)
        handleTouchEventForQuickFillingMode(event)
        return true
    }

    private fun handleTapEvent(e: MotionEvent) {
        // Taps are ignored while the adapter is active, because strokes then go to the
        // ColoringView instead.
        coloringTouchAdapter?.let {
            if (it.isActive) return
        }

        val point: Point? = getTouchPointOfEvent(e, attacher)
        point?.let { p ->
            if (!coloringTouchHandlerOwner.isDrawing) {
                coloringTouchHandlerOwner.setEnableAnimateFilling(true)
                coloringTouchHandlerOwner.onImageClick(p)
            }
        }
    }

    private fun handleTouchEventForQuickFillingMode(event: MotionEvent) {
        // This block updates the flags even while quick fill is disabled, so ACTION_UP always
        // re-enables it for the next touch.
        if (isQuickFillingModeIsOn && !coloringTouchHandlerOwner.isDrawing) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isEnableToListenScaleAndDrag = true
                }
                MotionEvent.ACTION_UP -> {
                    isEnableToListenScaleAndDrag = false
                    isQuickFillingEnable = true
                }
            }
        }
        // Runs only while quick fill is enabled and the previous fill has finished. The start
        // point and the move fills are taken only between fills.
        if (isQuickFillingModeIsOn && !coloringTouchHandlerOwner.isDrawing
            && isQuickFillingEnable && coloringTouchHandlerOwner.isLastFillingComplete
        ) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    quickFillingStartTouchPoint =
                        getTouchPointOfEvent(event, attacher)
                }
                MotionEvent.ACTION_MOVE -> {
                    handleActionMoveInQuickFillingMode(event)
                }
            }
        }
    }

    private fun handleTouchEventForSegmentDrawingMode(event: MotionEvent) {
        // On DOWN, the mask may be set if the touch is off the current segment or the default mask
        // is in use. Touching the current segment while a custom mask is set keeps that mask.
        if (isSingleSegmentDrawingModeOn && coloringTouchHandlerOwner.isDrawing) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    getTouchPointOfEvent(event, attacher)?.let {
                        isSetSegmentDrawingMaskEnable = coloringTouchHandlerOwner
                            .isNotCurrentSegmentTouched(it) || isDefaultMask
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    handleActionMoveInDrawingSegmentMode(event)
                }
                MotionEvent.ACTION_UP -> {
                    isSetSegmentDrawingMaskEnable = true
                }
            }
        }
    }

    /**
     * Hides the picker and, when the release point is on the image, reports the color under it
     * unless detectColor returns -1. Negative coordinates return early, so tracking and
     * re-enabling quick fill are skipped too.
     */
    override fun onLongPressComplete(view: View, x: Float, y: Float) {
        coloringTouchHandlerOwner.setLongPressColorViewVisibility(View.GONE)
        if (x < 0 || y < 0) {
            return
        }
        val rect = attacher.displayRect
        if (coloringTouchHandlerOwner.isLongPressInImageBounds(x, y, rect)) {
            val color: Int = coloringTouchHandlerOwner.detectColor(x, y, rect)
            if (color != -1) {
                coloringTouchHandlerOwner.onColorDetected(color)
            }
        }
        coloringTouchHandlerOwner.trackColorPickerSelected()
        isQuickFillingEnable = true
    }

    /**
     * Moves the picker with the finger and previews the color under it. Off the image the picker
     * becomes invisible rather than gone, and it shows again on re-entry.
     */
    override fun onLongPressMove(view: View, x: Float, y: Float) {
        if (x < 0 || y < 0) {
            return
        }
        isQuickFillingEnable = false
        coloringTouchHandlerOwner.setPointOfLongClick(x, y)
        val rect = attacher.displayRect

        if (coloringTouchHandlerOwner.isLongPressInImageBounds(x, y, rect)) {
            coloringTouchHandlerOwner.setLongPressColorViewVisibility(View.VISIBLE)
            val color: Int = coloringTouchHandlerOwner.detectColor(x, y, rect)
            coloringTouchHandlerOwner.setLongPressColorViewColor(color)
        } else {
            coloringTouchHandlerOwner.setLongPressColorViewVisibility(View.INVISIBLE)
        }
    }

    fun setScale(scale: Float, animate: Boolean) {
        attacher.setScale(scale, animate)
    }

    fun update() {
        attacher.update()
    }

    fun setTwoFingersDraggingOnly(enable: Boolean) {
        attacher.setTwoFingersDraggingOnly(enable)
    }

    /**
     * Has no effect before setLayer.
     */
    fun setActive(active: Boolean) {
        coloringTouchAdapter?.isActive = active
    }

    /**
     * Replaces any previous adapter, and the old one stops receiving transforms. The new adapter
     * starts inactive, so setActive must be called again after switching layers.
     */
    fun setLayer(layer: ColoringView) {
        coloringTouchAdapter = ColoringTouchAdapter(layer)
        attacher.setOnTransformListener(coloringTouchAdapter)
    }

    companion object {
        /**
         * The minimum distance in image pixels from the DOWN point before a one-finger drag starts
         * quick filling.
         */
        private const val QUICK_FILLING_MOVING_DELTA = 40
    }
}
