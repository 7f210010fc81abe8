package com.brivirel.coloring_book.color_picker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.coloring_book.color_picker.v2.ColorRingView;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The older color wheel: the ring of 45 degree segments that ColorRingView draws (segment 0
 * centered on the top, the next ones clockwise), turned by the view's rotation. The color at the
 * top of the wheel is the selection. The touch points that the wheel's listeners get are in the
 * view's own, turned, coordinates, so a point names a segment whatever the rotation.
 */
public class ColorCircleView extends ColorRingView {

    private static final float SEGMENT_ANGLE = 45f;
    private static final int SEGMENTS = 8;
    private static final long SETTLE_DURATION = 200;

    private final List<Integer> colors = new ArrayList<>();

    public ColorCircleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public static float dpToPx(final float dp, final Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The x of the point at an angle (degrees, clockwise from the positive x axis) and a radius. */
    public static float getPointX(final float angle, final int radius, final Point center) {
        return (float) (center.x + radius * Math.cos(Math.toRadians(angle)));
    }

    public static float getPointY(final float angle, final int radius, final Point center) {
        return (float) (center.y + radius * Math.sin(Math.toRadians(angle)));
    }

    /**
     * The turn that brings the finger back to the angle where the gesture started: the wheel
     * follows the finger, and its touch points are in its turned coordinates. -180..180 degrees.
     */
    public static float getRotationDelta(final float startAngle, final Point start, final Point finish,
            final Point center) {
        return normalize(angleOf(finish.x, finish.y, center) - startAngle);
    }

    private static float angleOf(final float x, final float y, final Point center) {
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    private static float normalize(float angle) {
        angle %= 360;
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }

    @Override
    public void setColors(final List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        super.setColors(colors);
    }

    @Override
    public void setSegmentColor(final int index, final int color) {
        colors.set(index, color);
        super.setSegmentColor(index, color);
    }

    public Point getCenterPoint() {
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    /** The color of the segment at the top when the wheel is turned by rotation; -1 for none. */
    public int getColorAtAngle(final float rotation) {
        return colorAt(Math.round(-rotation / SEGMENT_ANGLE));
    }

    private int colorAt(final int step) {
        final int index = ((step % SEGMENTS) + SEGMENTS) % SEGMENTS;
        final Integer color = index < colors.size() ? colors.get(index) : null;
        return color == null ? -1 : color;
    }

    /** The rotation that brings a segment to the top. */
    public float getRotationForColor(final int index) {
        return -index * SEGMENT_ANGLE;
    }

    /** Turns the wheel so that the segment is at the top; returns the rotation. */
    public float rotateToIndex(final int index) {
        return turnTo(getRotation() + normalize(getRotationForColor(index) - getRotation()), true);
    }

    /** Turns the wheel to the nearest whole segment; returns the rotation it comes to. */
    public float snapRotation(final float rotation, final boolean animate) {
        return turnTo(Math.round(rotation / SEGMENT_ANGLE) * SEGMENT_ANGLE, animate);
    }

    private float turnTo(final float rotation, final boolean animate) {
        animate().cancel();
        if (animate) {
            animate().rotation(rotation).setDuration(SETTLE_DURATION).start();
        } else {
            setRotation(rotation);
        }
        return rotation;
    }

    /** The step of the segment under a point of the view, or null off the ring. */
    private Integer stepAt(final float x, final float y) {
        final Point center = getCenterPoint();
        final float radius = getWidth() / 2f - getResources().getDimension(R.dimen.palette_shadow);
        if (Math.hypot(x - center.x, y - center.y) > radius) {
            return null;
        }
        // The top is -90 degrees.
        return Math.round((angleOf(x, y, center) + 90) / SEGMENT_ANGLE);
    }

    /** The red, green and blue of the segment under a point, or null off the ring or on an empty segment. */
    public int[] getRgbAt(final float x, final float y) {
        final Integer step = stepAt(x, y);
        final int color = step == null ? -1 : colorAt(step);
        if (color == -1) {
            return null;
        }
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /** Turns the tapped segment to the top, the shorter way from rotation; -1 off the ring. */
    public float getRotationForTap(final float rotation, final float x, final float y) {
        final Integer step = stepAt(x, y);
        if (step == null) {
            return -1;
        }
        return turnTo(rotation + normalize(getRotationForColor(step) - rotation), true);
    }

    /** Turns the wheel back to its rest, for the move to the palettes screen. */
    public ObjectAnimator createAnimator(final int duration) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f);
        animator.setDuration(duration);
        return animator;
    }

    /** A disabled wheel shows its palette dimmed and takes no touches. */
    public void setWheelEnabled(final boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
