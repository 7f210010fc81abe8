/*
 * Draws a filled circle centred in the view, inset from the shorter side by a fixed ring width.
 * Each onDraw first renders into an offscreen target: a recorded Picture on API 23+ with hardware
 * acceleration, otherwise a software ARGB bitmap. It then copies that result onto the view's
 * canvas. The paint, ring width and cached picture or bitmap are fields shared across draws.
 */
package com.brivirel.coloring_book.palettes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.coloring_book.color_picker.CircularColorPicker;

public class RingView extends View {

    private Paint paint;
    private Picture picture;
    private int ringWidth;
    private Bitmap bitmap;
    private Rect clipRect;

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring width is fixed once at construction: 12 dp, converted to pixels for this
        // context's screen.
        ringWidth = (int) CircularColorPicker.dpToPx(12, context);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A Picture is recorded only when the API is 23 or higher and the view is hardware
        // accelerated. Every other case takes the bitmap path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.isHardwareAccelerated()) {
            picture = new Picture();
            Canvas drawSurface = picture.beginRecording(this.getWidth(), this.getHeight());
            int dimension = this.getWidth() < this.getHeight() ? this.getWidth() : this.getHeight();
            // The radius is half the shorter side minus the ring width. For a 200×300 view with a
            // 24 px ring width, that is 100 − 24 = 76.
            int radius = dimension / 2 - ringWidth;
            drawSurface.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, paint);
            picture.endRecording();
        } else {
            // The bitmap path allocates a new full-size bitmap and rect on every draw. It sizes
            // them from the current width and height.
            bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            clipRect = new Rect(0, 0, this.getWidth(), this.getHeight());
            Canvas drawSurface = new Canvas(bitmap);
            int dimension = this.getWidth() < this.getHeight() ? this.getWidth() : this.getHeight();
            int radius = dimension / 2 - ringWidth;
            drawSurface.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, paint);
        }

        // If a picture has ever been recorded, it wins over the bitmap. The bitmap is stretched
        // into clipRect, which covers the whole view.
        if (picture != null) {
            canvas.drawPicture(picture);
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, clipRect, null);
        }
    }
}
