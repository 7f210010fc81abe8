package com.brivirel.coloring_book.color_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The selected color, drawn over the outer half of the top segment of {@link ColorCircleView}
 * (the center circle covers the inner half); {@link BackSelectedColorView} draws its darker side.
 */
public class SelectedColorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SelectedColorView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedColorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setSelectedColor(final int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float radius = Math.min(getWidth(), getHeight()) / 2f
                - ColorCircleView.dpToPx(5, getContext());
        // A stroke half the radius wide, along three quarters of the radius.
        paint.setStrokeWidth(radius / 2);
        oval.set(getWidth() / 2f - radius * 0.75f, getHeight() / 2f - radius * 0.75f,
                getWidth() / 2f + radius * 0.75f, getHeight() / 2f + radius * 0.75f);
        // The top segment: 45 degrees centered on the top.
        canvas.drawArc(oval, 247.5f, 45f, false, paint);
    }
}
