/*
 * Turns touch input and UI actions into commands for a ColoringRenderer that draws a coloring page
 * on a GL surface. Touches arrive through handleTouch, since onTouchEvent consumes nothing. A slop
 * threshold filters them before they become line segments, and each stroke closes with an end-line
 * command. A fill result either swaps the canvas at once or runs a sequence: prepare-filling, then
 * a UI-thread ValueAnimator that streams progress commands, then end-filling. Initialization state
 * is exposed as LiveData, set when the InitCommand reports back; changeCanvas ignores input until
 * then.
 */
package com.brivirel.coloring_book.edit.drawing.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.os.Handler
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool
import com.brivirel.coloring_book.edit.data.FillResult
import com.brivirel.coloring_book.edit.drawing.command.ChangeBackgroundColorCommand
import com.brivirel.coloring_book.edit.drawing.command.ChangeBackgroundCommand
import com.brivirel.coloring_book.edit.drawing.command.ChangeCanvasCommand
import com.brivirel.coloring_book.edit.drawing.command.ChangeCommand
import com.brivirel.coloring_book.edit.drawing.command.ChangeTextureCommand
import com.brivirel.coloring_book.edit.drawing.command.ClearCommand
import com.brivirel.coloring_book.edit.drawing.command.EndFillingCommand
import com.brivirel.coloring_book.edit.drawing.command.FillingProgressCommand
import com.brivirel.coloring_book.edit.drawing.command.InitCommand
import com.brivirel.coloring_book.edit.drawing.command.PrepareFillingCommand
import com.brivirel.coloring_book.edit.drawing.command.ZoomCommand
import com.brivirel.coloring_book.gl.BaseGlRenderer
import com.brivirel.coloring_book.gl.CallbackCommand
import com.brivirel.coloring_book.gl.DrawingSurfaceView

class ColoringView
/**
 * Public constructor
 *
 * @param context Context to create
 * @param tools   List of drawing tools
 * @param bgColor Int value for color of background
 */
(context: Context, tools: Array<DrawingTool>, bgColor: Int) : DrawingSurfaceView(context), InitCommand.InitFinishListener {

    // Stored as a field so initView, called from the init block below, can hand it to the
    // renderer; it is declared above init, so it is already assigned when init runs.
    private val bgColor = bgColor
    // Backs isViewInitialized. Its value stays null until isImageInit first runs, and
    // isInitialized reads null as false.
    private val isViewInitializedData = MutableLiveData<Boolean>()

    private lateinit var renderer: ColoringRenderer

    // Start point of the next line segment. After each drawn segment it moves to the current
    // point, so consecutive segments join end to end.
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    // Becomes true once the finger has moved at least touchSlop from the down point. It gates
    // segment drawing and decides whether lifting the finger draws a dot.
    private var isMoving: Boolean = false
    // Set in initView to half the system's scaled slop; for example, a system slop of 16 px gives
    // 8.
    private var touchSlop : Int = 0

    var lineDrawingCallback : LineDrawingCallback? = null
    private var textureChangedCallback : TextureChangedCallback? = null
    // The fill animation that has been started. It is only assigned inside the handler post, once
    // the renderer has finished preparing the fill.
    private var canvasAnimator : ValueAnimator? = null
    val isViewInitialized = isViewInitializedData as LiveData<Boolean>
    // Passed along with every line segment this view sends.
    var alphaMultiplier : Float = 1f
    // The no-argument Handler binds to the looper of the constructing thread. Prepare-fill
    // callbacks are posted back through it, and endCanvasAnimation drops any posts still pending.
    private val animatorHandler = Handler()

    init {
        initView(tools)
    }

    // GLSurfaceView needs the EGL version and config chooser set before setRenderer, and the
    // render mode set only after it, so these steps must keep this order.
    private fun initView(toolsList: Array<DrawingTool>) {
        isFocusable = false
        setEGLContextClientVersion(2)
        setEGLConfigChooser(MultisampleConfigChooser(8, 8, 8, 8, 16))
        preserveEGLContextOnPause = true
        renderer = ColoringRenderer(this, toolsList, bgColor)
        setRenderer(renderer)
        holder.setFormat(PixelFormat.RGBA_8888)
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        // The tools array must not be empty; its first tool becomes the initial selection.
        setToolId(toolsList[0].toolId)
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop / 2
    }

    override fun getRenderer(): BaseGlRenderer {
        return renderer
    }

    /**
     * Calls OpenGL renderer to init all bitmaps
     */
    fun initImage(mainBitmap: Bitmap?,
                  drawingLayerBitmap: Bitmap?,
                  circuitBitmap: Bitmap?,
                  canvasBitmap: Bitmap?,
                  backgroundBitmap: Bitmap?,
                  imageWidth: Int, imageHeight: Int, rect: Rect?) {
        // Carries every layer bitmap as given, including nulls, plus the image size and drawing
        // area; passing this as listener makes isImageInit fire when the renderer finishes.
        val initImageCommand = InitCommand()
        initImageCommand.textureLayer = mainBitmap
        initImageCommand.drawingLayer = drawingLayerBitmap
        initImageCommand.canvas = canvasBitmap
        initImageCommand.circuit = circuitBitmap
        initImageCommand.background = backgroundBitmap
        initImageCommand.imageWidth = imageWidth
        initImageCommand.imageHeight = imageHeight
        initImageCommand.drawingArea = rect
        initImageCommand.initFinishListener = this
        renderer.sendCommand(initImageCommand)
    }

    /**
     * Listener for informing about view initialization
     */
    override fun isImageInit(isInit: Boolean) {
        // Observers of isViewInitialized receive this value, and isInitialized reads it from now
        // on.
        isViewInitializedData.value = isInit
    }

    /**
     * Return boolean variable which is true if view is initialized
     *
     * @return boolean
     */
    val isInitialized: Boolean
        get() = isViewInitializedData.value ?: false

    fun setTextureChangedCallback(textureChangedCallback: TextureChangedCallback?) {
        this.textureChangedCallback = textureChangedCallback
    }

    /**
     * Inform renderer that needs to clear image from all bitmaps
     */
    fun clear() {
        renderer.sendCommand(ClearCommand())
    }

    /**
     * Changes currently drawing texture
     *
     * @param texturePixels [Bitmap] with texture
     */
    fun changeTexture(texturePixels: Bitmap?) {
        sendChangeTextureCommand(texturePixels)
    }

    /**
     * Changes currently drawing Background
     *
     * @param bitmap [Bitmap] with background
     */
    fun changeBackground(bitmap: Bitmap) {
        sendChangeBackgroundCommand(bitmap)
    }

    fun changeBackgroundColor(@ColorInt color: Int) {
        val command = ChangeBackgroundColorCommand(color)
        renderer.sendCommand(command)
    }

    /**
     * Make snapshot of renderer
     *
     * @return Current image in [Snapshot] object, or null while the renderer has no surface yet
     */
    fun makeSnapshot(): Snapshot? {
        return renderer.snapshot
    }

    /**
     * Change currently set canvas image
     *
     * @param fillResult [FillResult] object. Ignored while the view is not initialized
     */
    fun changeCanvas(fillResult: FillResult) {
        // Fill results arriving before initialization are dropped, not queued.
        if (!isInitialized) {
            return
        }
        processChangeCanvas(fillResult)
    }

    fun getColor(x: Float, y: Float): Int {
        // Coordinates are truncated toward zero before lookup; for example, 10.9 becomes 10.
        return renderer.getColor(x.toInt(), y.toInt())
    }

    override fun onTouchEvent(event : MotionEvent): Boolean {
        // Returning false leaves touches unconsumed; callers forward events to handleTouch
        // instead.
        return false
    }

    fun handleTouch(event: MotionEvent) {
        val x = event.x
        val y = event.y
        val action = event.actionMasked

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                isMoving = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves with several fingers down are skipped and leave lastX and lastY unchanged.
                if (event.pointerCount > 1) return
                if (!isMoving) {
                    val diffX = x - lastX
                    val diffY = y - lastY
                    // Straight-line distance from the down point, since lastX and lastY do not
                    // advance until moving starts. For example, a move of (6, 8) gives 10, which
                    // meets a slop of 8, so the first segment starts at the down point.
                    val movingScale = Math.sqrt((diffX * diffX + diffY * diffY).toDouble())
                    if (movingScale >= touchSlop) {
                        isMoving = true
                    }
                }

                if (isMoving) {
                    sendLineCommand(lastX, lastY, x, y, event)
                    lastX = x
                    lastY = y
                }
            }

            // A second finger during a stroke ends the line. If the stroke had not yet started
            // moving, nothing is ended, and later multi-finger moves are skipped.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount > 1 && isMoving) {
                cancelDrawing()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tap without movement sends a zero-length segment at the down point, leaving a
                // dot.
                if (!isMoving) {
                    sendLineCommand(lastX, lastY, lastX, lastY, event)
                }
                handleEndLine()
                isMoving = false
            }
        }
    }

    // Ends the current stroke only if one is in progress; otherwise it has no effect.
    fun cancelDrawing() {
        if (isMoving) {
            handleEndLine()
            isMoving = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running fill animation and drops its pending start when the view leaves the
        // window.
        endCanvasAnimation()
    }

    private fun handleEndLine() {
        sendEndLineCommand()
        lineDrawingCallback?.onEndLine()
    }

    private fun sendLineCommand(startX: Float, startY: Float, endX: Float, endY: Float, event: MotionEvent) {
        // Forwards to the eight-argument overload with the event's size, pressure and time plus
        // alphaMultiplier, then notifies lineDrawingCallback.
        sendLineCommand(startX, startY, endX, endY, event.size, event.pressure, event.eventTime, alphaMultiplier)
        lineDrawingCallback?.onDrawLine()
    }

    // end() jumps the animator to its final value, so it sends progress 1 and, through
    // onAnimationEnd, an EndFillingCommand. The field is cleared only when the animator was
    // running.
    fun endCanvasAnimation() {
        canvasAnimator?.also {
            if (it.isRunning) {
                it.end()
                canvasAnimator = null
            }
        }
        animatorHandler.removeCallbacksAndMessages(null)
    }

    private fun sendEndFillingCommand() {
        val cmd = EndFillingCommand()
        renderer.sendCommand(cmd)
    }

    private fun sendFillingProgressCommand(progress: Float) {
        val command = FillingProgressCommand()
        command.progress = progress
        renderer.sendCommand(command)
    }

    private fun processChangeCanvas(result: FillResult) {
        // Without a usable area and touch point, the canvas is swapped at once with no animation.
        if (!canAnimate(result)) {
            //simple change canvas
            sendChangeCanvasCommand(result)
        } else {
            // Finishes any previous animation first, whose end sends its own end-filling, then
            // sends one more EndFillingCommand before preparing the new fill.
            endCanvasAnimation()
            sendEndFillingCommand()
            val animator = ValueAnimator.ofFloat(0f, 1f)
            // With ofFloat(0f, 1f) each value is a Float from 0 to 1; the accelerate interpolator
            // keeps progress slow at first and faster near the end.
            animator.addUpdateListener { animation ->
                val animatedFraction = animation.animatedValue as Float
                sendFillingProgressCommand(animatedFraction)
            }
            animator.interpolator = AccelerateInterpolator()
            animator.duration = computeAnimationDuration(result)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sendEndFillingCommand()
                }

                override fun onAnimationCancel(animation: Animator) {
                    sendEndFillingCommand()
                }
            })
            val command = buildPrepareFillingCommand(result)
            // The animator is started only after the renderer finishes preparing. Its callback is
            // posted to animatorHandler so the start runs on that handler's thread.
            sendPrepareFillingCommand(command, object : PrepareFillingCommand.Callback {
                override fun onCommandFinished() {
                    //launch animation on UI thread
                    animatorHandler.post(object : Runnable {
                        override fun run() {
                            canvasAnimator = animator
                            canvasAnimator?.start()
                        }
                    })
                }
            })
        }
    }

    // All three conditions must hold. Rect.contains excludes the right and bottom edges, so rect
    // (0,0,100,50) with touch (100,10) does not animate.
    private fun canAnimate(result: FillResult): Boolean {
        val areaRect = result.filledRect
        val touchPoint = result.touchPoint
        val shouldAnimate = result.shouldAnimate
        val hasArea = areaRect != null && areaRect.width() > 0 && areaRect.height() > 0
        val containsTouch = areaRect != null && touchPoint != null && areaRect.contains(touchPoint.x, touchPoint.y)
        return shouldAnimate && hasArea && containsTouch
    }

    private fun sendPrepareFillingCommand(command: PrepareFillingCommand, callback: PrepareFillingCommand.Callback?) {
        command.callback = callback
        renderer.sendCommand(command)
    }

    private fun buildPrepareFillingCommand(result: FillResult): PrepareFillingCommand {
        val cmd = PrepareFillingCommand()
        cmd.canvas = result.canvas
        cmd.touchPoint = result.touchPoint
        cmd.targetMaskSize = computeTargetMaskSize(result.filledRect, result.touchPoint)
        return cmd
    }

    // Scales linearly from 400 to 800 ms by the longer side of the filled rect relative to canvas
    // width, then clamps. For example, a side of 300 on a width of 600 gives 400 + 0.5 × 400 = 600
    // ms, and a null rect gives 400.
    private fun computeAnimationDuration(result: FillResult?): Long {
        if (result == null) {
            return 0
        }
        val filledRect = result.filledRect
        val w = result.canvas.width
        val startDuration = MIN_ANIMATION_DURATION
        val rectSize = if (filledRect != null) Math.max(filledRect.width(), filledRect.height()) else 0
        val animDuration = startDuration + (rectSize.toDouble() / w.toDouble() * (MAX_ANIMATION_DURATION - startDuration)).toLong()
        return Math.max(MIN_ANIMATION_DURATION, Math.min(MAX_ANIMATION_DURATION, animDuration))
    }

    // Takes the largest distance from the touch point to an edge on each axis, then four times the
    // greater. For example, rect (0,0,200,100) with touch (50,30) gives dx 150 and dy 70, so 600.
    // Without a rect or touch point the result is 0.
    private fun computeTargetMaskSize(rect: Rect?, touchPoint: Point?): Int {
        if (rect != null && touchPoint != null) {
            val dx = Math.max(touchPoint.x - rect.left, rect.right - touchPoint.x)
            val dy = Math.max(touchPoint.y - rect.top, rect.bottom - touchPoint.y)
            return 4 * Math.max(dx, dy)
        }
        return 0
    }

    // Finishes any fill animation before the zoom command is queued.
    fun zoom(rate: Float, offsetX: Int, offsetY: Int, dx: Float, dy: Float) {
        endCanvasAnimation()
        val zoomCommand = ZoomCommand()
        zoomCommand.setScale(rate)
        zoomCommand.setPaddingLeft(offsetX)
        zoomCommand.setPaddingTop(offsetY)
        zoomCommand.setTranslationX(dx)
        zoomCommand.setTranslationY(dy)
        renderer.sendCommand(zoomCommand)
    }

    private fun sendChangeCanvasCommand(result: FillResult) {
        //fill operation
        val command = ChangeCanvasCommand()
        command.setBitmap(result.canvas)
        renderer.sendCommand(command)
    }

    // Sent right after the texture change, so its finish callback tells textureChangedCallback
    // that this change has been processed.
    private fun sendChangeTextureCommand(texturePixels: Bitmap?) {
        sendChangeCommand(ChangeTextureCommand(), texturePixels)
        //Inform about texture fully drawn
        val textureChangedCommand = object : CallbackCommand() {
            override fun onCommandFinished(command: CallbackCommand) {
                textureChangedCallback?.onTextureChanged()
            }
        }
        renderer.sendCommand(textureChangedCommand, false)
    }

    private fun sendChangeBackgroundCommand(backgroundBitmap: Bitmap) {
        sendChangeCommand(ChangeBackgroundCommand(), backgroundBitmap)
    }

    // Returns the command for chaining, though both callers ignore it.
    private fun sendChangeCommand(cmd: ChangeCommand, bitmap: Bitmap?): ChangeCommand {
        cmd.setBitmap(bitmap)
        renderer.sendCommand(cmd)
        return cmd
    }

    // onDrawLine follows every segment sent, tap dots included; onEndLine follows every end-line
    // command.
    interface LineDrawingCallback {
        fun onDrawLine()
        fun onEndLine()
    }

    // Invoked from the renderer's callback command queued after each texture change.
    interface TextureChangedCallback {
        fun onTextureChanged()
    }

    companion object {
        /**
         * Fill animation duration bounds in milliseconds, as ValueAnimator durations use.
         */
        private const val MIN_ANIMATION_DURATION = 400L
        private const val MAX_ANIMATION_DURATION = 800L
    }
}
