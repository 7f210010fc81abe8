/*
 * Exercises the circular colour picker in a 400 × 400 layout by sending it touch events directly:
 * a tap on a segment, a drag and release, and a drag cancelled by a parent. Each test checks the
 * current index, the colours emitted through indexChanges and the ring's rotation. Eight segments
 * of 45 degrees each let the expected indices follow from touch angles measured clockwise from the
 * top. One test also draws the band behind the ring to a bitmap to check its darkened colour, and
 * the last repeats the tap check on the older ColorWheelLayout.
 */
package com.brivirel.coloring_book.color_picker.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brivirel.coloring_book.color_picker.ColorWheelLayout;
import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.mandala.coloring.book.R;

/**
 * The ring picks the color of the touched segment and reports it through indexChanges; a drag
 * turns the ring, which settles on the segment nearest the top and picks its color, which the
 * band behind the top segment shows darkened. The older wheel (ColorWheelLayout) picks the color
 * of a tapped segment too and turns it to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class CircularColorPickerTest {

    /**
     * Eight opaque colours, one per segment: red, green, blue, yellow, cyan, magenta, black and
     * grey 0x808080.
     */
    private static final List<Integer> COLORS = Arrays.asList(
            0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF, 0xFF000000, 0xFF808080);

    private CircularColorPicker picker;
    /**
     * Every colour emitted through indexChanges, in order; the tests read the last entry.
     */
    private final List<Integer> picked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        picker = new CircularColorPicker(activity);
        // The exact 400 × 400 measure and layout put the centre at (200, 200), which the touch
        // coordinates in the tests rely on.
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 400, 400);
        picker.setMode(0);
        // Subscribed during setup, so colours emitted when a test calls setColors are recorded.
        picker.indexChanges().subscribe(picked::add);
    }

    /**
     * A down and an up at the same point 50 ms apart, with no move in between.
     */
    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnASegmentPicksItsColor() {
        picker.setColors(COLORS);
        // The right-hand segment is two segments clockwise from the top one.
        tap(390, 200);

        // (390, 200) lies 90 degrees clockwise from the top around the centre, and 90 / 45 = 2.
        assertEquals(2, picker.getCurrentIndex());
        assertEquals(COLORS.get(2), picked.get(picked.size() - 1));
    }

    @Test
    public void setColorsPadsToEightEmptySegmentsAndPicksTheFirst() {
        // Two colours are padded out to eight with -1 in each empty slot, and the first colour is
        // emitted at once.
        picker.setColors(Arrays.asList(0xFFFF0000, 0xFF00FF00));

        assertEquals(8, picker.getColors().size());
        assertEquals(-1, (int) picker.getColors().get(7));
        assertEquals(Integer.valueOf(0xFFFF0000), picked.get(picked.size() - 1));
    }

    @Test
    public void touchesWithoutColorsAreIgnored() {
        // With no colours set, the tap neither moves the index from 0 nor emits anything.
        tap(390, 200);

        assertEquals(0, picker.getCurrentIndex());
        assertEquals(0, picked.size());
    }

    /**
     * NATIVE graphics mode makes band.draw produce real pixels for the colour check at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraggedRingSettlesOnTheNearestSegmentAndPicksItsColor() {
        picker.setColors(COLORS);
        View ring = null;
        View band = null;
        // Finds the ring and the band among the picker's children by type, not by position.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof ColorRingView) ring = picker.getChildAt(i);
            if (picker.getChildAt(i) instanceof ShadedRectView) band = picker.getChildAt(i);
        }
        long now = SystemClock.uptimeMillis();
        // From the top of the ring to 50 degrees clockwise on it.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // (345.55, 77.87) is 190 px from the centre, the same radius as the down point (200, 10),
        // at 50 degrees clockwise: 190 × sin 50° ≈ 145.55 across and 190 × cos 50° ≈ 122.13 up.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 345.55f, 77.87f, 0));
        // While the finger is down, the ring follows it to 50 degrees before any snapping.
        assertEquals(50f, ring.getRotation(), 0.5f);
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 345.55f, 77.87f, 0));
        // A second of looper time lets the settle animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Segment 7 sat at 315 degrees: turned 45 degrees, it is at the top.
        assertEquals(45f, ring.getRotation(), 0.01f);
        // 50 degrees goes to the nearest multiple of 45, so the ring settles at 45.
        assertEquals(7, picker.getCurrentIndex());
        assertEquals(COLORS.get(7), picked.get(picked.size() - 1));

        // The band below the top of the ring, half a shadow down, shows the grey at 70%.
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        band.draw(new Canvas(drawn));
        float shadow = band.getResources().getDimension(R.dimen.palette_shadow);
        // 200 − r·cos 22.5° is the height at which the top segment's side edges, 22.5 degrees
        // either side of vertical, reach radius r = 200 − shadow/2. Adding shadow samples the
        // centre column one shadow below that point.
        int y = (int) (200 - (200 - shadow / 2) * Math.cos(Math.toRadians(22.5)) + shadow);
        // 0x80 is 128, and 128 × 0.7 = 89.6, which appears as 89 in each channel.
        assertEquals(Color.rgb(89, 89, 89), drawn.getPixel(200, y));
    }

    @Test
    public void aDragThatAParentTakesOverSettlesOnTheNearestSegment() {
        picker.setColors(COLORS);
        // Takes the ring as the child at index 1, so this test depends on the picker's child
        // order.
        View ring = picker.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 345.55f, 77.87f, 0));
        // CANCEL, sent when a parent takes over the gesture, must settle the ring just as an up
        // does: the same 50-degree drag ends at 45 degrees on segment 7.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_CANCEL, 345.55f, 77.87f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(45f, ring.getRotation(), 0.01f);
        assertEquals(7, picker.getCurrentIndex());
        assertEquals(COLORS.get(7), picked.get(picked.size() - 1));
    }

    @Test
    public void theOlderWheelPicksTheTappedSegmentAndTurnsItToTheTop() {
        // Inflated from its layout with no parent, then measured and laid out at the same 400 ×
        // 400.
        ColorWheelLayout wheel = (ColorWheelLayout) LayoutInflater.from(picker.getContext())
                .inflate(R.layout.view_color_wheel, null);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 400, 400);
        List<com.brivirel.coloring_book.data_manager.model.Color> colors = new ArrayList<>();
        for (int color : COLORS) {
            com.brivirel.coloring_book.data_manager.model.Color paletteColor = new com.brivirel.coloring_book.data_manager.model.Color();
            // Keeps the low 24 bits as six hex digits, dropping the alpha byte, so 0xFFFF0000
            // becomes #FF0000.
            paletteColor.setHexValue(String.format("#%06X", color & 0xFFFFFF));
            colors.add(paletteColor);
        }
        wheel.setPalette(new Palette("7", true, "Seven", "Seven", colors, "7", false));
        List<Integer> wheelPicks = new ArrayList<>();
        // Subscribing emits the current colour at once; it must equal the first palette colour,
        // parsed back to the same opaque value.
        wheel.observeSelectedColor().subscribe(wheelPicks::add);
        assertEquals(COLORS.get(0), wheelPicks.get(0));

        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 390, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 390, 200, 0));
        // A second of looper time lets the wheel finish turning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(COLORS.get(2), wheelPicks.get(wheelPicks.size() - 1));
        // The tapped segment sat 90 degrees clockwise from the top, so bringing it up turns the
        // wheel by −90 degrees.
        assertEquals(-90f, wheel.findViewById(R.id.colorWheelView).getRotation(), 0.01f);
    }
}
