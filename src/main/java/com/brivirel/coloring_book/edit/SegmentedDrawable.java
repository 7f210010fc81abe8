/*
 * Draws a horizontal bar with count evenly spaced dots on it, all with one paint, so setAlpha and
 * setColorFilter affect both the bar and the dots.
 */
package com.brivirel.coloring_book.edit;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SegmentedDrawable extends Drawable {
    private int count;
    private Paint paint;
    private float lineWidth;
    private float radius;

    public SegmentedDrawable(int color, float lineWidth, float radius) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        this.lineWidth = lineWidth;
        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        // half is the gap above and below a bar lineWidth tall, truncated to an int: a height of
        // 20 and a lineWidth of 4 give 8.
        final int half = (int) ((bounds.height() - lineWidth) / 2f);
        canvas.drawRect(bounds.left, bounds.top + half, bounds.right, bounds.bottom - half, paint);

        if (count > 0) {
            float startX = bounds.left + radius;
            float y = bounds.top + bounds.height() / 2f;
            // Dot centers run from left+radius to right-radius: a width of 100, radius 5 and count
            // 3 give a step of 45 and centers at 5, 50 and 95. With count 1 the step divides by
            // zero, but the single dot is drawn at the left before the step is used.
            float step = (bounds.width() - radius * 2f) / (count - 1);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(startX, y, radius, paint);
                startX += step;
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public void setCount(int count) {
        // Skips invalidation when the count is unchanged.
        if (this.count == count) {
            return;
        }
        this.count = count;
        invalidateSelf();
    }
}
