/*
 * Draws a rule-of-thirds guide over its own bounds, with two vertical and two horizontal
 * light-gray lines that divide the view into a three-by-three grid and are redrawn at the current
 * size on each onDraw.
 */
package com.brivirel.coloring_book.photoimport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CropGridView extends View
{
    /**
     * One Paint is set up once in init and reused for all four lines, so onDraw allocates nothing.
     */
    private Paint paint = new Paint();

    public CropGridView(final Context context)
    {
        this(context, null);
    }

    public CropGridView(final Context context, @Nullable final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CropGridView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#c7c7cc"));
        // Converts 1dp to pixels, so a density of 2.0 gives a 2px stroke.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1); //1dp
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Positions use integer division, so a 100px-wide view puts the vertical lines at x=33 and
        // x=66.
        canvas.drawLine(getWidth() / 3, 0, getWidth() / 3, getHeight(), paint);
        canvas.drawLine(getWidth() * 2 / 3, 0, getWidth() * 2 / 3, getHeight(), paint);
        canvas.drawLine(0, getHeight() / 3, getWidth(), getHeight() / 3, paint);
        canvas.drawLine(0, getHeight() * 2 / 3, getWidth(), getHeight() * 2 / 3, paint);
    }
}
