/*
 * Draws a circular progress ring: a full background circle plus a round-capped arc in a second
 * colour that grows counterclockwise from the top. setProgress and onSizeChanged both run
 * updateLayout, which computes bounds, then sweep limits, then the sweep angle, in that order,
 * because each step reads the result of the one before. onDraw only reads the cached arcBounds and
 * sweepAngle.
 */
package com.brivirel.coloring_book.nightstand.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.mandala.coloring.book.R;

public class BatteryRing extends View {

    private RectF arcBounds = new RectF();

    private float progress;
    private float sweepAngle;
    /**
     * Limits for sweepAngle in degrees, set by updateLimits. Round caps stretch each end of the
     * arc by half a stroke, so the minimum of one stroke length keeps a visible dot, and the
     * maximum of 360 minus 1.5 stroke lengths leaves half a stroke of gap between the caps.
     */
    private float minSweepAngle;
    private float maxSweepAngle;

    private float strokeWidth = getResources().getDimension(R.dimen.battery_ring_stroke_width);

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint;

    public BatteryRing(Context context) {
        this(context, null);
    }

    public BatteryRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.battery_ring_bg, null));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.battery_ring_progress, null));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void updateSweepAngle() {
        // Exactly 0 and exactly 1 skip the clamp, so an empty ring draws no arc and a full one
        // draws a closed circle; 0.99 gives 356.4°, which the maximum limit pulls back below 360.
        if (FloatComparator.INSTANCE.isEqual(progress, 1f)) {
            sweepAngle = 360f;
        } else if (FloatComparator.INSTANCE.isEqual(progress, 0f)) {
            sweepAngle = 0f;
        } else {
            sweepAngle = progress * 360f;
            sweepAngle = Math.max(minSweepAngle, Math.min(maxSweepAngle, sweepAngle));
        }
    }

    private void updateBounds() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            arcBounds.set(0, 0, 0, 0);
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int hlReduction = 2;
        // Diameter of the arc's centre line: the smaller padded side, less hlReduction and one
        // stroke, so the outer half of the stroke stays inside. For example, w=200, h=150 and
        // stroke 10 give dd=138, centred with offsets 31 and 6.
        int dd = (int) (Math.min(w, h) - hlReduction - strokeWidth);
        arcBounds.left = getPaddingLeft() + (w - dd) / 2f;
        arcBounds.right = arcBounds.left + dd;
        arcBounds.top = getPaddingTop() + (h - dd) / 2f;
        arcBounds.bottom = arcBounds.top + dd;
    }

    private void updateLimits() {
        float limStroke = strokeWidth;
        float radius = arcBounds.width() / 2f;
        float circumference = (float) (2 * Math.PI * radius);
        float pixelsPerDegree = circumference / 360f;

        // With a 138 px arc the radius is 69, the circumference is about 433.5 and there are about
        // 1.2 px per degree, so a 10 px stroke gives a minimum near 8.3° and a maximum near
        // 347.5°.
        minSweepAngle = limStroke / pixelsPerDegree;
        maxSweepAngle = 360f - 1.5f * limStroke / pixelsPerDegree;
    }

    private void updateLayout() {
        // Before the first measure only progress is stored; the sweep is computed once
        // onSizeChanged runs.
        if (getMeasuredWidth() == 0) {
            return;
        }
        updateBounds();
        updateLimits();
        updateSweepAngle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (FloatComparator.INSTANCE.isEqual(arcBounds.width(), 0)) return;
        canvas.drawOval(arcBounds, backgroundPaint);
        if (!FloatComparator.INSTANCE.isEqual(sweepAngle, 0)) {
            // Starts at -90°, the 12 o'clock position; the negated sweep runs counterclockwise,
            // and useCenter false draws an open arc, not a wedge.
            canvas.drawArc(arcBounds, -90, -sweepAngle, false, progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    public void setProgress(float progress) {
        if (progress > 1f) {
            progress = 1f;
        } else if (progress < 0f) {
            progress = 0f;
        }
        this.progress = progress;
        updateLayout();
        invalidate();
    }
}
