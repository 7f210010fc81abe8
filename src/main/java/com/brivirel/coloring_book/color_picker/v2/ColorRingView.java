package com.brivirel.coloring_book.color_picker.v2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws a ring of colored 45 degree segments. The segments can be set up using the
 * {@link #setColors(List)} method, where each item in the list is a new segment with the color.
 */
public class ColorRingView extends View {

    /** The shadow width for the ring. */
    private float shadowWidth;
    /** The width of the ring strokes. */
    private float strokeWidth;
    /** The dash length of the ring strokes. */
    private float dashLength;
    /** The x and y coordinates of the center. */
    private PointF center;
    /** The radius of the ring. */
    private float radius;

    /** Paint used to fill the ring behind the segments when it has a gap. */
    private Paint fillPaint;
    /** Dashed paint used to draw the borders of empty segments. */
    private Paint strokePaint;

    /** Path of a single segment. */
    private Path segmentPath;
    /** Spoke drawn along an empty segment. */
    private Path emptySpoke;

    /** Spoke drawn between an empty segment and a following filled one. */
    private Path spokeEdge;

    /** Paint for the segment drop shadow. */
    private Paint shadowPaint;
    /** True if the drop shadow should be drawn. */
    private boolean shadowEnabled = true;

    /** List of paint for each segment. */
    private List<Paint> segmentPaints;

    /** True if there is a gap in the ring. */
    private boolean hasGap;

    public ColorRingView(final Context context) {
        this(context, null);
    }

    public ColorRingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimens();
    }

    /**
     * Load the dimensions from the resources.
     */
    private void loadDimens() {
        // Read the dimens from the resource
        final Resources res = getResources();
        shadowWidth = res.getDimension(R.dimen.palette_shadow);
        strokeWidth = res.getDimension(R.dimen.palette_stroke_width);
        dashLength = res.getDimension(R.dimen.palette_stroke_dash);
        initPaints();
    }

    /**
     * Initialize the paints to draw the view with.
     */
    private void initPaints() {
        // Fill paint
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        // Stroke paint
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.color_dash, null));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));
    }

    /**
     * Set the colors for each of the segments. Each item in the list is associated with a 45 degree
     * segment. Segments that have a null or -1 color are drawn as empty.
     *
     * @param colors the list of colors to use, one per segment
     */
    public void setColors(final List<Integer> colors) {
        // Rebuild the segments
        rebuildSegments(colors);
        invalidate();
    }

    /**
     * Build the list of colored segments from the specified list of colors.
     *
     * @param colors the list of colors to use
     */
    private void rebuildSegments(final List<Integer> colors) {
        // Remake the list
        if (segmentPaints != null) {
            segmentPaints.clear();
        } else {
            // The capacity comes from the first list; later calls clear and reuse the same list.
            segmentPaints = new ArrayList<>(colors.size());
        }

        hasGap = false;
        for (final Integer color : colors) {
            // Null and -1 both become a null paint, which onDraw draws as a dashed empty segment.
            if (color == null || color == -1) {
                segmentPaints.add(null);
                // Reset on each rebuild, so only the current color list decides the gap
                // background.
                hasGap = true;
                continue;
            }

            // Set the fill to the color
            final Paint paint = createPaint(color);
            segmentPaints.add(paint);
        }
    }

    /**
     * Create a new paint for the specified color.
     *
     * @param color the paint's color
     * @return a new paint for the given color
     */
    private Paint createPaint(final int color) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /**
     * Update a single segment with a new color.
     *
     * @param index the index of the item
     * @param color the new background color
     */
    public void setSegmentColor(final int index, final int color) {
        // index must be within the segment list. A null (empty) entry gets a new paint, and hasGap
        // is left as it was.
        final Paint paint = segmentPaints.get(index);
        // Update the fill
        if (paint != null) {
            paint.setColor(color);
        } else {
            final Paint segment = createPaint(color);
            segmentPaints.set(index, segment);
        }
        invalidate();
    }

    /**
     * Set if the wheel should have a drop shadow drawn under the segments.
     *
     * @param enabled true if the shadow should be drawn
     */
    public void setShadowEnabled(final boolean enabled) {
        shadowEnabled = enabled;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has set the center and setColors has built the
        // segments.
        if (center == null || segmentPaints == null) return;

        // Draw the drop shadow
        if (shadowEnabled && shadowPaint != null) {
            // A stroke of width shadowWidth centered at radius + shadowWidth/2 covers the band
            // from radius to radius + shadowWidth, just outside the segments.
            canvas.drawCircle(center.x, center.y, radius + shadowWidth / 2f, shadowPaint);
        }

        if (hasGap) {
            canvas.drawCircle(center.x, center.y, radius, fillPaint);
            // Inset by half the stroke plus 1 px so the whole dashed stroke stays inside the white
            // fill.
            canvas.drawCircle(center.x, center.y, radius - strokeWidth / 2 - 1, strokePaint);
        }

        canvas.save();
        // Draw the paint
        for (int i = 0; i < segmentPaints.size(); i++) {
            // Move to the next segment
            if (i == 0) {
                // The segment path spans 45 degrees clockwise from the top. Turning back 22.5
                // centers segment 0 on the top, and each following segment sits 45 degrees further
                // clockwise, which is what animateTo and nearestIndex assume.
                canvas.rotate(-22.5f, center.x, center.y);
            } else {
                canvas.rotate(45, center.x, center.y);
            }

            final Paint paint = segmentPaints.get(i);
            if (paint != null) {
                // Draw the segment
                canvas.drawPath(segmentPath, paint);
            } else {
                canvas.drawPath(emptySpoke, strokePaint);

                // The last segment's neighbor is segment 0, wrapping around the ring.
                if (i != segmentPaints.size() - 1) {
                    if (segmentPaints.get(i + 1) != null) {
                        // Draws the border an empty segment shares with the filled segment after
                        // it.
                        canvas.drawPath(spokeEdge, strokePaint);
                    }
                } else {
                    if (segmentPaints.get(0) != null) {
                        canvas.drawPath(spokeEdge, strokePaint);
                    }
                }
            }
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recalculate the paths and the shadow for the new size
        computeCenter();
        buildSegmentPath();
        buildShadow();
        buildSpokes();
    }

    /**
     * Calculate the center point and radius for the circular ring.
     */
    private void computeCenter() {
        center = new PointF(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        // Uses the width only. shadowWidth is kept free on each side for the shadow band; for
        // example, width 300 with shadow 12 gives radius 138.
        radius = getMeasuredWidth() / 2f - shadowWidth;
    }

    /**
     * Build the drop shadow. The shadow is a radial gradient centered around the middle of the
     * ring, drawn as a stroke around its edge.
     */
    private void buildShadow() {
        // With no room for a ring, the shadow paint is not rebuilt and keeps its previous value.
        if (radius <= 0) return;

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowWidth);

        final Resources res = getResources();
        @ColorInt final int colorStart = ResourcesCompat
                .getColor(res, R.color.color_picker_shadow_start, null);
        @ColorInt final int colorEnd = ResourcesCompat
                .getColor(res, R.color.color_picker_shadow_end, null);

        // Solid colorStart out to the ring edge, then a fade to colorEnd across the shadow band.
        // For example, radius 138 with shadow 12 puts the middle stop at 138 / 150 = 0.92.
        shadowPaint.setShader(new RadialGradient(center.x, center.y, radius + shadowWidth, new
                int[]{colorStart, colorStart, colorEnd}, new
                                                         float[]{0f, radius
                / (radius + shadowWidth), 1f}, Shader.TileMode.CLAMP));
    }

    /**
     * Build the path object for the segment with the given dimensions.
     */
    private void buildSegmentPath() {
        // The arc bounds are offset by the shadow width
        final RectF arc = new RectF(shadowWidth, shadowWidth, radius * 2 + shadowWidth, radius * 2 +
                shadowWidth);

        // Assemble the segment path
        segmentPath = new Path();
        segmentPath.moveTo(center.x, center.y);
        segmentPath.lineTo(center.x, center.y - radius);
        // Android angles run clockwise from the positive x axis, so -90 is the top and the arc
        // sweeps 45 degrees clockwise.
        segmentPath.arcTo(arc, -90, 45);
        segmentPath.lineTo(center.x, center.y);
    }

    /**
     * Build the dashed spoke paths drawn around empty segments.
     */
    private void buildSpokes() {
        emptySpoke = new Path();
        spokeEdge = new Path();

        float strokeHalf = strokeWidth / 2f;

        // Offset by half a stroke so the dashes sit inside the segment's leading edge, stopping
        // one stroke width short of the rim.
        emptySpoke.moveTo(center.x + strokeHalf, center.y);
        emptySpoke.lineTo(center.x + strokeHalf, center.y - radius + strokeWidth);

        // The end of the far-edge spoke: one stroke width inside the rim at 45 degrees, with x
        // moved back by half a stroke.
        float edgeX = GeometryUtils.INSTANCE.pointX(center.x, radius - strokeWidth, 45f) - strokeHalf;
        float edgeY = GeometryUtils.INSTANCE.pointY(center.y, radius - strokeWidth, 45f);

        spokeEdge.moveTo(center.x - strokeHalf, center.y);
        spokeEdge.lineTo(edgeX, edgeY);
    }
}
