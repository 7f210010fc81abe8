/*
 * Glide bitmap transformation that redraws the source with rounded corners, inset by a margin on
 * every side, into a pooled ARGB_8888 bitmap of the source's own size. Pixels outside the rounded
 * rectangle stay transparent, since BitmapPool.get returns a cleared bitmap.
 */
package com.brivirel.coloring_book.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Используется для сохранения закругленных углов
 */
public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private static String charsetName = "UTF-8";
    private static final String ID = "com.brivirel.coloring_book.p.k.d";
    private static Charset CHARSET = Charset.forName(charsetName);
    private static final byte[] idBytes = ID.getBytes(CHARSET);

    private final int radius;
    private final int margin;
    private final Paint paint;

    public RoundedCornersTransformation(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected Bitmap transform(final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, final Bitmap toTransform, final int outWidth, final int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The clamped shader paints the source at its own position without scaling, so the rounded
        // rectangle shows exactly the source pixels it covers.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawRoundedRect(canvas, paint, width, height);
        return bitmap;
    }

    private void drawRoundedRect(Canvas canvas, Paint paint, float width, float height) {
        // Example: a 200x100 source with margin 10 gives the rectangle from (10,10) to (190,90).
        RectF rectF = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Eight bytes, radius then margin as big-endian ints, follow the id bytes, so a different
        // radius or margin gives a different key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(margin).array());
    }
}
