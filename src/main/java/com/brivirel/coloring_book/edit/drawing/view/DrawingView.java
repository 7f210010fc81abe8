/*
 * Turns finger gestures and fill results into commands for a DrawingRenderer, and animates fills.
 * Touch events arrive through handleTouch. It tracks one-finger strokes that pass a small slop and
 * sends line segments and end-of-line markers, or a zero-length segment for a tap. changeCanvas
 * either swaps the canvas at once or sends a prepare command. That command's callback starts a
 * 0-to-1 animator, which sends progress commands and then an end command. endCanvasAnimation stops
 * both waiting and running animations, and runs before each new fill and on detach; initImage must
 * run first, since changeCanvas does nothing until it has.
 */
package com.brivirel.coloring_book.edit.drawing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.drawing.command.ChangeCanvasCommand;
import com.brivirel.coloring_book.edit.drawing.command.ClearCommand;
import com.brivirel.coloring_book.edit.drawing.command.EndFillingCommand;
import com.brivirel.coloring_book.edit.drawing.command.FillingProgressCommand;
import com.brivirel.coloring_book.edit.drawing.command.InitCommand;
import com.brivirel.coloring_book.edit.drawing.command.PrepareFillingCommand;
import com.brivirel.coloring_book.edit.drawing.command.ZoomCommand;
import com.brivirel.coloring_book.opengl.b;

public class DrawingView extends b {

    /**
     * Fill animation length is clamped to this range in milliseconds, and MIN_ANIMATION_DURATION
     * also serves as the base and scale of the size-based term.
     */
    private static final int MIN_ANIMATION_DURATION = 400;
    private static final int MAX_ANIMATION_DURATION = 800;

    /**
     * Handler() binds to the looper of the thread that builds the view, so the animator start
     * posted from the prepare callback runs on that thread.
     */
    private Handler animatorHandler = new Handler();
    /**
     * True once the current single-finger gesture has travelled at least touchSlop from its start;
     * line commands are sent only while it holds.
     */
    private boolean isMoving;
    /**
     * Set when a second pointer goes down and cleared only by the next ACTION_DOWN, so the rest of
     * that gesture never draws.
     */
    private boolean isMultiTouch;
    private int touchSlop;

    /**
     * Start of the next line segment: first the down point, then the end of each segment sent.
     */
    private float lastX;
    private float lastY;

    private boolean isInitialized;
    private DrawingRenderer renderer;
    private ValueAnimator canvasAnimator;
    /**
     * Animator waiting for the renderer to finish preparing; its canceled flag stops the start if
     * endCanvasAnimation runs first.
     */
    private PendingAnimator pendingCanvasAnimator;

    public DrawingView(Context context, DrawingTool[] drawingTools) {
        super(context);
        initView(drawingTools);
    }

    private PrepareFillingCommand buildPrepareFillingCommand(Colorizer.FillResult fillResult) {
        PrepareFillingCommand prepareFillingCommand = new PrepareFillingCommand();
        prepareFillingCommand.setCanvas(fillResult.canvas);
        prepareFillingCommand.setTouchPoint(fillResult.touchPoint);
        prepareFillingCommand.setTargetMaskSize(computeTargetMaskSize(fillResult.filledRect, fillResult.touchPoint));
        return prepareFillingCommand;
    }

    /**
     * Animates only non-empty fill areas that contain the touch point; Rect.contains treats right
     * and bottom as exclusive, so every edge distance in computeTargetMaskSize is non-negative.
     */
    private boolean canAnimate(Colorizer.FillResult fillResult) {
        return fillResult.shouldAnimate
                && fillResult.touchPoint != null
                && fillResult.filledRect != null
                && fillResult.filledRect.width() > 0 && fillResult.filledRect.height() > 0
                && fillResult.filledRect.contains(fillResult.touchPoint.x, fillResult.touchPoint.y);
    }

    /**
     * Grows with the fill's longest side relative to canvas width: a 540-pixel side on a 1080-wide
     * canvas gives 400 + 0.5 * 400 = 600 ms, and a side wider than the canvas caps at 800.
     */
    private long computeAnimationDuration(Colorizer.FillResult fillResult) {
        final Rect filledRect = fillResult.filledRect;
        final Bitmap canvas = fillResult.canvas;
        return Math.max(MIN_ANIMATION_DURATION, Math.min(MAX_ANIMATION_DURATION, (long) (MIN_ANIMATION_DURATION +
                ((double) Math.max(filledRect.width(), filledRect.height())) / canvas.getWidth() * MIN_ANIMATION_DURATION)));
    }

    /**
     * Largest distance from the touch point to any edge of the filled rectangle, times four: for
     * rect (0, 0, 100, 50) and touch (30, 20) the distances are 30, 70, 20 and 30, giving 280.
     */
    private int computeTargetMaskSize(Rect filledRect, Point touchPoint) {
        final int xDiffLeft = touchPoint.x - filledRect.left;
        final int xDiffRight = filledRect.right - touchPoint.x;
        final int yDiffTop = touchPoint.y - filledRect.top;
        final int yDiffBottom = filledRect.bottom - touchPoint.y;
        return Math.max(Math.max(xDiffLeft, xDiffRight), Math.max(yDiffTop, yDiffBottom)) * 4;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any fill animation so no animator keeps sending commands after detach.
        endCanvasAnimation();
    }

    private void initView(DrawingTool[] drawingTools) {
        setFocusable(false);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new MultisampleConfigChooser(8, 8, 8, 8, 16));
        setPreserveEGLContextOnPause(true);
        setOpaque(false);
        renderer = new DrawingRenderer(this, drawingTools);
        setRenderer(renderer);
        // render only when requested
        setRenderMode(0);
        // Starts with the first tool selected, so drawingTools must hold at least one entry.
        setToolId(drawingTools[0].getToolId());
        // Uses half the system touch slop, so strokes begin after a shorter drag than the platform
        // default.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2;
    }

    private void sendChangeCanvasCommand(Colorizer.FillResult fillResult) {
        ChangeCanvasCommand changeCanvasCommand = new ChangeCanvasCommand();
        changeCanvasCommand.setCanvas(fillResult.canvas);
        renderer.sendCommand(changeCanvasCommand);
    }

    private void setEndFillingCommand() {
        EndFillingCommand fillingCommand = new EndFillingCommand();
        renderer.sendCommand(fillingCommand);
    }

    /**
     * Called on each animator frame with the interpolated value between 0 and 1.
     */
    private void setFillingProgressCommand(float fillingProgress) {
        FillingProgressCommand fillingProgressCommand = new FillingProgressCommand();
        fillingProgressCommand.setProgress(fillingProgress);
        renderer.sendCommand(fillingProgressCommand);
    }

    @Override
    public com.brivirel.coloring_book.opengl.a_2 getRenderer() {
        return renderer;
    }

    /**
     * Ends a stroke in progress; does nothing if the gesture has not yet passed the slop.
     */
    public void cancelDrawing() {
        if (isMoving) {
            sendEndLineCommand();
            isMoving = false;
        }
    }

    public void changeCanvas(Colorizer.FillResult fillResult) {
        if (isInitialized) {
            // Any earlier fill animation is stopped first, so one fill animates at a time.
            endCanvasAnimation();
            if (!canAnimate(fillResult)) {
                sendChangeCanvasCommand(fillResult);
            } else {
                final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(animation -> setFillingProgressCommand((Float) animation.getAnimatedValue()));
                // AccelerateInterpolator makes progress start slowly and speed up toward 1.
                animator.setInterpolator(new AccelerateInterpolator());
                final long animationDuration = computeAnimationDuration(fillResult);
                animator.setDuration(animationDuration);
                // Both cancel and end send EndFillingCommand, so the renderer gets it whether the
                // animation finishes or endCanvasAnimation calls end().
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setEndFillingCommand();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setEndFillingCommand();
                    }

                });
                final PendingAnimator pendingAnimator = new PendingAnimator(animator);
                pendingCanvasAnimator = pendingAnimator;
                PrepareFillingCommand fillingCommand = buildPrepareFillingCommand(fillResult);
                // The animator starts only after the renderer has handled the prepare command; the
                // canceled check covers a callback that arrives after endCanvasAnimation has
                // already cleared the handler.
                fillingCommand.setCallback(() -> animatorHandler.post(() -> {
                    if (!pendingAnimator.isCanceled()) {
                        canvasAnimator = animator;
                        canvasAnimator.start();
                        pendingCanvasAnimator = null;
                    }
                }));
                renderer.sendCommand(fillingCommand);
            }
        }
    }

    public void clear() {
        renderer.sendCommand(new ClearCommand());
    }

    public void endCanvasAnimation() {
        if (pendingCanvasAnimator != null) {
            pendingCanvasAnimator.cancel();
            pendingCanvasAnimator = null;
        }
        if (canvasAnimator != null && canvasAnimator.isRunning()) {
            // end() jumps to the final value and fires onAnimationEnd, which sends
            // EndFillingCommand.
            canvasAnimator.end();
            canvasAnimator = null;
        }
        // Drops start requests that were posted but have not yet run.
        animatorHandler.removeCallbacksAndMessages(null);
    }

    public int getColor(float x, float y) {
        // Coordinates are truncated toward zero before the lookup.
        return renderer.getColor((int) x, (int) y);
    }

    public void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN matches for any
        // pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                isMoving = false;
                isMultiTouch = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves with two or more fingers, or after a second finger went down in this
                // gesture, are left to pinch handling and draw nothing.
                if (event.getPointerCount() > 1 || isMultiTouch) {
                    break;
                }
                if (!isMoving) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    double moved = Math.sqrt(dx * dx + dy * dy);
                    // Once the distance from the down point reaches touchSlop, the segment from
                    // the down point is drawn on this same event, so the early motion still shows.
                    if (moved >= touchSlop) {
                        isMoving = true;
                    }
                }
                if (isMoving) {
                    sendLineCommand(lastX, lastY, x, y, event.getEventTime());
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                isMultiTouch = true;
                // A stroke already under way is ended so a pinch does not leave a line.
                if (event.getPointerCount() > 1 && isMoving) {
                    cancelDrawing();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap that never passed the slop still draws, as a zero-length segment at the
                // down point.
                if (!isMoving && !isMultiTouch) {
                    sendLineCommand(lastX, lastY, lastX, lastY, event.getEventTime());
                }
                // End-of-line is sent on every up or cancel, even when nothing was drawn.
                sendEndLineCommand();
                isMoving = false;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so this view consumes no touches itself; drawing input reaches it only
        // through handleTouch.
        return false;
    }

    public void initImage(Bitmap drawingLayer, Bitmap circuit, Bitmap canvas, int screenWidth, int screenHeight, Rect imageDrawingArea) {
        InitCommand initCommand = new InitCommand();
        initCommand.setDrawingLayer(drawingLayer);
        initCommand.setCanvas(canvas);
        initCommand.setCircuit(circuit);
        // Screen size is passed as the image size.
        initCommand.setImageWidth(screenWidth);
        initCommand.setImageHeight(screenHeight);
        initCommand.setDrawingArea(imageDrawingArea);
        renderer.sendCommand(initCommand);
        // Set after the command is queued; changeCanvas ignores calls until this is true.
        isInitialized = true;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void zoom(float scale, int paddingLeft, int paddingTop, float translationX, float translationY) {
        ZoomCommand zoomCommand = new ZoomCommand();
        zoomCommand.setScale(scale);
        zoomCommand.setPaddingLeft(paddingLeft);
        zoomCommand.setPaddingTop(paddingTop);
        zoomCommand.setTranslationX(translationX);
        zoomCommand.setTranslationY(translationY);
        renderer.sendCommand(zoomCommand);
    }

    public Snapshot makeSnapshot() {
        return renderer.getSnapshot();
    }

    /**
     * Holds a cancel flag for an animator whose start is still waiting on the renderer; once set,
     * the flag is never cleared.
     */
    static class PendingAnimator {

        private ValueAnimator animator;
        private boolean isCanceled;

        public PendingAnimator(ValueAnimator animator) {
            this.animator = animator;
        }

        public void cancel() {
            this.isCanceled = true;
        }

        public boolean isCanceled() {
            return isCanceled;
        }

    }

}
