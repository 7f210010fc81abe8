/*
 * Draws one bitmap twice, once as a tinted shadow and once as a tinted image, both fitted into a
 * square of requiredImageSize pixels with the bitmap's aspect ratio kept and centred in the view.
 * computeBounds derives both rectangles from the bitmap, the view size and the shadow offset, and
 * runs again on each resize or size change. The two setters for color replace each paint's color
 * filter, and onDraw paints the shadow before the image.
 */
package com.brivirel.coloring_book.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ColorBubbleView extends View
{
    private Bitmap bitmap;
    private Rect imageBounds;
    private Rect shadowBounds;
    /**
     * Pixel distance the shadow sits below the image; only computeBounds reads it.
     */
    private int shadowWidth = 10;
    private int requiredImageSize = 100;
    private Paint imagePaint;
    private Paint shadowPaint;
    private int imageColor;

    public ColorBubbleView(Context context)
    {
        this(context, null);
    }

    public ColorBubbleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ColorBubbleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        imageBounds = new Rect();
        shadowBounds = new Rect();

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
    }

    /**
     * Leaves both rectangles unchanged while no bitmap is set.
     */
    private void computeBounds()
    {
        if(bitmap == null)
            return;

        int width = requiredImageSize;
        int height = requiredImageSize;

        // Scales the longer side to requiredImageSize; e.g. size 100 with a 200x100 bitmap gives
        // 100x50, which in a 300x300 view spans x 100..200 and y 125..175. A square bitmap keeps
        // 100x100.
        if(bitmap.getWidth() > bitmap.getHeight())
            height = (int)((float)(requiredImageSize * bitmap.getHeight()) / (float)bitmap.getWidth());
        else if(bitmap.getWidth() < bitmap.getHeight())
            width = (int)((float)(requiredImageSize * bitmap.getWidth()) / (float)bitmap.getHeight());

        imageBounds.left = (getWidth() - width) / 2;
        imageBounds.right = imageBounds.left + width;

        imageBounds.top = (getHeight() - height) / 2;
        imageBounds.bottom = imageBounds.top + height;

        shadowBounds.left = imageBounds.left;
        shadowBounds.right = imageBounds.right;
        // The shadow has the image's size, shifted down by shadowWidth so only its lower edge
        // shows.
        shadowBounds.top = imageBounds.top + shadowWidth;
        shadowBounds.bottom = imageBounds.bottom + shadowWidth;
    }

    public int getColor()
    {
        return imageColor;
    }

    public int getImageSize()
    {
        return requiredImageSize;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(bitmap == null || imageBounds == null)
            return;

        // The shadow is drawn first so the image covers all of it except the offset strip.
        canvas.drawBitmap(bitmap, null, shadowBounds, shadowPaint);
        canvas.drawBitmap(bitmap, null, imageBounds, imagePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Centring depends on the view's width and height, so the bounds must follow every resize.
        computeBounds();
    }

    public void setColor(int color)
    {
        imageColor = color;

        // SRC_IN keeps the bitmap's alpha shape and fills it with the given color.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        imagePaint.setColorFilter(filter);
    }

    public void setImage(int drawableResId)
    {
        bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
    }

    public void setImageSize(int size)
    {
        requiredImageSize = size;

        computeBounds();
    }

    public void setShadowColor(int color)
    {
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        shadowPaint.setColorFilter(filter);
    }

    public void setShadowWidth(int width)
    {
        shadowWidth = width;
    }
}
