/*
 * Draws the watermark logo in the lower right of its bounds, at full size or, when built with
 * small set, at half size. The constructor binds the two bottom-inset dimensions through the
 * generated binding. Each draw decodes the logo afresh, places it and then recycles it, so no
 * bitmap is kept between draws.
 */
package com.brivirel.coloring_book.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.mandala.coloring.book.R;

public class WatermarkDrawable extends Drawable
{
    private final Resources resources;
    /**
     * Chosen once in the constructor; in draw it selects both the half-size logo and the small
     * bottom inset.
     */
    private final boolean small;

    /**
     * Package-private and not final so the generated binding can assign it; it stays 0 until
     * ButterKnife.bind runs.
     */
    @BindDimen(R.dimen.share_watermark_bottom_inset_px)
    int bottomInset;

    @BindDimen(R.dimen.share_small_watermark_bottom_inset_px)
    int bottomInsetSmall;

    public WatermarkDrawable(Activity activity, boolean small)
    {
        resources = activity.getResources();
        this.small = small;

        // Bind annotations
        ButterKnife.bind(this, activity);
    }

    @Override
    public int getOpacity()
    {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void draw(Canvas canvas)
    {
        final Rect bounds = getBounds();

        // Load bitmap logo with 100% size
        Bitmap logo = BitmapFactory.decodeResource(resources, R.drawable.watermark);

        if (small)
        {
            // Draw the logo at half size for small images
            logo = Bitmap.createScaledBitmap(logo, (int) (logo.getWidth() * 0.5f), (int) (logo.getHeight() * 0.5f), true);
            // Example: a 200x80 logo becomes 100x40; on 1000x1000 bounds it lands at x = 900 plus
            // 2dp and y = 960 minus the small inset, so its right edge sits 2dp past the bounds'
            // width.
            canvas.drawBitmap(logo, (bounds.width() - logo.getWidth() + DimensionUtils.dpToPx(2)), (bounds.height() - logo.getHeight() - bottomInsetSmall), null);
        } else
        {
            canvas.drawBitmap(logo, (bounds.width() - logo.getWidth()) + DimensionUtils.dpToPx(2), (bounds.height() - logo.getHeight()) - bottomInset, null);
        }

        // Free bitmap logo
        logo.recycle();
    }
}
