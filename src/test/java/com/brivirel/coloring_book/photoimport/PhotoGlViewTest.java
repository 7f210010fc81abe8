/*
 * Drives PhotoEditView's touch handling with hand-built MotionEvents and reads scale and offsetX
 * from its BaseImportRenderer after each gesture. event() builds one finger per x value, all on
 * the same row, and drag() sends a one-finger down, move, up. The gestures run in sequence on one
 * view, so each assertion starts from the offset the previous gesture left.
 */
package com.brivirel.coloring_book.photoimport;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.photoimport.edit.PhotoEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The edit step's picture is zoomed by two fingers and moved by one, never past the view's edges;
 * while a tool draws, one finger draws instead of moving the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGlViewTest {

    /**
     * Every event shares this down time, taken when the test instance is made, as one gesture's
     * events would.
     */
    private final long downTime = SystemClock.uptimeMillis();

    /**
     * Pointer ids follow array order (0, 1, ...) and every finger sits at y = 500, so only
     * horizontal movement is tested.
     */
    private MotionEvent event(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500f;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private void drag(PhotoEditView view, float fromX, float toX) {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, fromX));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, toX));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, toX));
    }

    @Test
    public void pictureStaysInsideTheViewAndDrawingDoesNotMoveIt() {
        PhotoEditView view = new PhotoEditView(RuntimeEnvironment.getApplication(), () -> 3, event -> { },
                ColoringBookComponent.getInstance().getColoringToolsRepository());
        // Laying out at 1000 by 1000 gives the view the size the edge limits are measured against.
        view.layout(0, 0, 1000, 1000);
        BaseImportRenderer renderer = (BaseImportRenderer) view.getRenderer();

        // unzoomed, the picture already fills the view
        drag(view, 500f, 900f);
        assertEquals(0f, renderer.offsetX, 0.01f);

        // two fingers spreading from 500 to 1000 px about the middle double it
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300f));
        // The action is ORed with index 1 shifted by ACTION_POINTER_INDEX_SHIFT, marking the
        // second finger as the one that went down.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f, 700f));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250f, 750f));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0f, 1000f));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 1000f));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 0f));
        // The finger span goes 400, 500, then 1000; the expected scale 2 is 1000 over the 500
        // span. About the midpoint 500 this leaves offsetX at 500 - 2 x 500 = -500.
        assertEquals(2f, renderer.scale, 0.01f);
        assertEquals(-500f, renderer.offsetX, 0.01f);

        // The 2000 px picture can sit with offsetX from -1000 to 0. Dragging left by 200 gives
        // -700, which is inside that range.
        drag(view, 500f, 300f);
        assertEquals(-700f, renderer.offsetX, 0.01f);
        // A right drag of 800 would give +100, which is held at 0 so the left edge never comes
        // inside the view.
        drag(view, 100f, 900f);
        assertEquals(0f, renderer.offsetX, 0.01f);

        // With a drawing tool set, the 800 px left drag below leaves offsetX at 0.
        view.setTool(true, 1);
        drag(view, 900f, 100f);
        assertEquals(0f, renderer.offsetX, 0.01f);
    }
}
