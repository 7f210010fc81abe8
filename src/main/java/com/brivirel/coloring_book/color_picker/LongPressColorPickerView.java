/*
 * Draws a single circle for a long-press color preview: filled with the picked color and outlined
 * in white, or filled with translucent white when no color is picked. The first onDraw builds the
 * paints, then records the circle once into a Picture (API 23+ with hardware acceleration) or
 * renders it into a Bitmap otherwise, and every later draw replays that cache. setColor clears the
 * paints and both caches so the next onDraw rebuilds them for the new color.
 */
package com.brivirel.coloring_book.color_picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.brivirel.mandala.coloring.book.R;

public class LongPressColorPickerView extends View {

    private Paint fillPaint, strokePaint;
    private int shadowWidth = 10;
    /**
     * -1 means no color is picked; initPaints then uses the translucent white style with the
     * shadow on the stroke.
     */
    private @ColorInt int pickedColor = -1;
    /**
     * Only one of the two caches is built, chosen by API level and hardware acceleration; both
     * stay until setColor clears them, so a size change alone does not rebuild the circle.
     */
    private Picture pictureCache;
    private Bitmap bitmapCache;
    private Rect bitmapBounds;

    public LongPressColorPickerView(Context context) {
        super(context);
    }

    public LongPressColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The resource dimension replaces the default of 10 and also sets how far the circle is
        // inset from the view edge.
        shadowWidth = (int) getResources().getDimension(R.dimen.shadow_width);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.long_press_picker_stroke));

        if (pickedColor != -1) {
            fillPaint.setColor(pickedColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShadowLayer(shadowWidth, 0, 0, Color.parseColor("#40000000"));

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xFFFFFFFF);
        } else {
            fillPaint.setColor(Color.parseColor("#B3FFFFFF"));
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xFFFFFFFF);
            strokePaint.setShadowLayer(shadowWidth, 0, 0, Color.parseColor("#40000000"));
        }

        // Captures the view size at the first draw; the cached bitmap is drawn scaled into these
        // bounds.
        bitmapBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fillPaint == null) {
            initPaints();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isHardwareAccelerated()) {
            if (pictureCache == null) {
                pictureCache = new Picture();
                Canvas pictureCanvas = pictureCache.beginRecording(getWidth(), getHeight());

                // The inset keeps the blurred shadow inside the view: for a 100x80 view with
                // shadowWidth 10, the radius is 80 / 2 - 10 = 30.
                final int pickerRadius = (getHeight() < getWidth() ? getHeight() : getWidth()) / 2 -
                        shadowWidth;
                // Switches the view to a software layer so the shadow layer set on the paints is
                // drawn.
                setLayerType(LAYER_TYPE_SOFTWARE, strokePaint);
                pictureCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, pickerRadius, fillPaint);
                pictureCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, pickerRadius,
                        strokePaint);

                pictureCache.endRecording();
            }
        } else {
            if (bitmapCache == null) {
                bitmapCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmapCache);
                final int pickerRadius = (getHeight() < getWidth() ? getHeight() : getWidth()) / 2 -
                        shadowWidth;
                setLayerType(LAYER_TYPE_SOFTWARE, strokePaint);
                bitmapCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, pickerRadius, fillPaint);
                bitmapCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, pickerRadius,
                        strokePaint);
            }
        }

        if (pictureCache != null) {
            //for 23+ api code
            canvas.drawPicture(pictureCache);
        } else if (bitmapCache != null) {
            //for 22- api code
            canvas.drawBitmap(bitmapCache, null, bitmapBounds, null);
        }

    }

    /**
     * Does nothing for the same color; otherwise it drops the paints and caches so the next draw
     * rebuilds them.
     */
    public void setColor(final @ColorInt int color) {
        if (pickedColor != color) {
            pickedColor = color;
            pictureCache = null;
            bitmapCache = null;
            fillPaint = null;
            invalidate();
        }
    }
}
