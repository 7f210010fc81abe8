/*
 * Renders one line of text into a transparent bitmap just big enough for it, so text can be used
 * where only an image is accepted.
 */
package com.brivirel.coloring_book.utils.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a text on a transparent bitmap of its own size, for buttons that show an image.
 */
public final class TextBitmapFactory {

    private TextBitmapFactory() {
    }

    public static Bitmap create(String text, float textSize, int color, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent is negative, so its negation puts the baseline that far below the top, and the
        // height adds the descent below it. Both sizes are rounded up and kept at least 1, because
        // createBitmap rejects a zero size, which empty text would give.
        float baseline = -paint.ascent();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(baseline + paint.descent()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }
}
