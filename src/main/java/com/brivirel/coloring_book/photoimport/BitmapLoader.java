/*
 * loadBitmap opens the source up to three times through open: once for the bounds, once to decode
 * with a power-of-two sample size, and once for the EXIF rotation. A single matrix then applies
 * both the exact downscale and the rotation.
 */
package com.brivirel.coloring_book.photoimport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture that the user picked (a file path or a content: uri) for import: sampled down
 * and scaled so that its longer side is at most maxSize, and turned upright by its EXIF
 * orientation when asked.
 */
public class BitmapLoader {

    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the picture can't be read or decoded.
     */
    public Bitmap loadBitmap(String path, boolean upright, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(path)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            // A size that is not positive means the bounds pass could not read the picture.
            if (longer <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inSampleSize = 1;
            // The sample size doubles while the halved size still reaches maxSize. For example,
            // with longer 5000 and maxSize 1024: 2500 gives 2, 1250 gives 4, and 625 stops, so the
            // decoded bitmap is 1250 pixels and the matrix scales it by about 0.82.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = open(path)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // The min with 1 means a picture is never scaled up.
            float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            if (upright) {
                try (InputStream in = open(path)) {
                    matrix.postRotate(new ExifInterface(in).getRotationDegrees());
                }
            }
            // With no scale and no rotation the decoded bitmap is returned as it is.
            if (matrix.isIdentity()) {
                return bitmap;
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source, which must not then be recycled.
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (IOException | RuntimeException e) {
            timber.log.Timber.e(e);
            return null;
        }
    }

    private InputStream open(String path) throws IOException {
        Uri uri = Uri.parse(path);
        // Content and file uris go through the ContentResolver; anything else, such as a bare path
        // with no scheme, is opened as a file.
        if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new java.io.FileInputStream(path);
    }
}
