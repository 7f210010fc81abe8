/*
 * Draws a filled right triangle whose corners are the view's top-left, top-right and bottom-right,
 * with the top-right corner rounded by a set radius. The outline is rebuilt into one reused Path
 * whenever the size changes, and onDraw only paints that path. Fill colour and radius are read
 * once from styled attributes in the constructor.
 */
package com.brivirel.coloring_book.limited_offer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.coloring_book.AppStyleables;

public class TriangleLabelView extends View{
    private Paint paint;

    private Path path = new Path();

    private float cornerRadius;

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is read as the fill colour, defaulting to transparent, and index 1 as the corner
        // radius, defaulting to 10 px. These indexes must match the attribute order in
        // AppStyleables.TriangleLabelView.
        TypedArray a= context.obtainStyledAttributes(attrs, AppStyleables.TriangleLabelView);
        cornerRadius = a.getDimension(1, 10);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(a.getColor(0, 0));

        // Recycled after reading so the typed array returns to the shared pool.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first so that repeated size changes do not stack old outlines.
        path.reset();

        float width = w;
        float height = h;

        path.moveTo(0, 0);
        path.lineTo(width - cornerRadius, 0);
        // The arc's bounding square has side 2r in the top-right corner and sweeps from -90°
        // through 90°, ending at (w, r); with w=100 and r=10 the square spans x 80 to 100 and y 0
        // to 20.
        RectF rectF = new RectF(width - cornerRadius * 2, 0, width, cornerRadius * 2);
        path.arcTo(rectF, -90, 90, false);
        // Runs down the right edge, and close() returns to the origin along the diagonal.
        path.lineTo(width, height);
        path.close();
    }

}
