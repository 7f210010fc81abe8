/*
 * Attaches a MandalaView to a plain activity and gives its fake surface a 400×400 size so the
 * renderer starts its thread. The renderer is taken back out of the holder's callbacks so its undo
 * and redo streams can be observed. One stroke is drawn through touch events, then undone and
 * redone, each time blocking until the render thread publishes the expected pair of flags.
 * tearDown calls surfaceDestroyed on every callback after each test.
 */
package com.brivirel.coloring_book.mandala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Strokes drawn on the mandala view enter its history through the render thread; undo and redo
 * move through that history.
 */
@RunWith(RobolectricTestRunner.class)
public class MandalaViewTest {

    private MandalaView view;
    private MandalaSurfaceRenderer renderer;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new MandalaView(activity);
        // The surface gets its size: the renderer starts its thread.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 400, 400);
        // The renderer is the holder's first registered callback, and the cast depends on that
        // order.
        renderer = (MandalaSurfaceRenderer) shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        view.setColor(8);
        view.setLineWidth(5);
    }

    /** Waits until the render thread has published the given undo and redo state. */
    private void awaitState(boolean canUndo, boolean canRedo) {
        // Each flag is awaited on its own stream. filter skips values until the wanted one
        // arrives, and the 60-second timeout turns a missing update into a failure instead of a
        // hang.
        renderer.canUndoObservable().filter(v -> v == canUndo).timeout(60, TimeUnit.SECONDS).blockingFirst();
        renderer.canRedoObservable().filter(v -> v == canRedo).timeout(60, TimeUnit.SECONDS).blockingFirst();
    }

    @After
    public void tearDown() {
        shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceDestroyed(null));
    }

    private void drawStroke() {
        long now = SystemClock.uptimeMillis();
        // A down, two moves and an up, with rising event times, form one stroke from (200,100) to
        // (250,150).
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 220, 120, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 240, 140, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 250, 150, 0));
    }

    @Test
    public void undoHidesTheStrokeAndRedoBringsItBack() {
        drawStroke();
        // After one stroke, undo is available and redo is not. Undo reverses both flags, and redo
        // restores them.
        awaitState(true, false);

        view.undo();
        awaitState(false, true);

        view.redo();
        awaitState(true, false);
    }
}
