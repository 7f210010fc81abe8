/*
 * Fills a wedge-shaped quadrilateral with the current color, white by default, whose lower corners
 * sit on a circle inset 5 dp from the view edge at 247.5 and 292.5 degrees, computed with
 * ColorCircleView's point helpers. The path is rebuilt whenever the size changes and drawn only
 * once it exists. CircularColorPicker adds it beneath the color ring and feeds it a 70%-brightness
 * copy of each selected color through setSelectedColor, which redraws only when the color actually
 * changes.
 */
package com.brivirel.coloring_book.color_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws selected color from {@link ColorCircleView} separating colors on it.
 * Accepts color with {@link #setSelectedColor(int)}.
 */
public class BackSelectedColorView extends View {

    private final float startAngle = 22.5f;
    private final float sweepAngle = 45f;
    private Paint paint;
    private Path path;

    public BackSelectedColorView(Context context) {
        this(context, null);
    }

    public BackSelectedColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackSelectedColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
    }

    private void buildPath() {
        // Keeps the corners 5 dp inside the smaller half-dimension: for a 200 by 200 px view at
        // 480 dpi (15 px) the radius is 85 around the centre (100, 100).
        final int width = (int) CircularColorPicker.dpToPx(5, getContext());

        final Point centerPoint = new Point();

        final int min;
        if (getHeight() >= getWidth()) {
            min = getWidth();
        } else {
            min = getHeight();
        }

        final int radius = (min / 2) - width;
        centerPoint.set(getWidth() / 2, getHeight() / 2);


        // The two corners are 45 degrees apart, at 247.5 and 292.5 degrees as measured by
        // ColorCircleView.getPointX and getPointY.
        final float startAngle = 247.5f;
        final float sweepAngle = 45;


        final float startX = ColorCircleView.getPointX(startAngle, radius, centerPoint);
        final float startY = ColorCircleView.getPointY(startAngle, radius, centerPoint);

        final float endX = ColorCircleView.getPointX(startAngle + sweepAngle, radius, centerPoint);
        final float endY = ColorCircleView.getPointY(startAngle + sweepAngle, radius, centerPoint);

        // The vertical sides run from a quarter of the view height to the two circle points, and
        // close() joins the shape into a filled outline.
        path = new Path();
        path.moveTo(startX, getHeight() / 4);
        path.lineTo(startX, startY);
        path.lineTo(endX, endY);
        path.lineTo(endX, getHeight() / 4);
        path.moveTo(startX, getHeight() / 4);
        path.close();
    }

    public int getSelectedColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is built only in onSizeChanged, so a draw before the first size pass paints
        // nothing.
        if (path == null) {
            return;
        }

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // buildPath reads getWidth and getHeight, which already hold the new size here, so the
        // shape follows every resize.
        buildPath();
    }

    public void setSelectedColor(int color) {
    	if (color == Color.WHITE) {
    		color = -1;
    	}
        // Skips invalidate when the color is unchanged, avoiding a redundant redraw.
        if (paint.getColor() == color) {
            return;
        }

        paint.setColor(color);
        invalidate();
    }

}
