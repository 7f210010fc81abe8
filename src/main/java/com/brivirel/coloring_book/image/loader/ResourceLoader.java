/*
 * Looks up app resources through the application context: string ids by name, the watermark
 * bitmap, and dimension sizes in pixels.
 */
package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.DimenRes;

import com.brivirel.mandala.coloring.book.R;

public final class ResourceLoader {
    private final Context context;
    private final Resources resources;

    public ResourceLoader(Context c) {
        // Only the application context is stored, so a passed-in Activity is not retained.
        this.context = c.getApplicationContext();
        this.resources = this.context.getResources();
    }

    /**
     * A null or empty name maps to R.string.texture_none. Other names are lowercased and looked up
     * as string resources, and getIdentifier returns 0 when none exists; "Wood" finds a string
     * named wood if there is one.
     */
    public int getStringId(String fileName) {
        if (fileName == null || TextUtils.isEmpty(fileName)) return R.string.texture_none;

        return resources.getIdentifier(fileName.toLowerCase(), "string", context.getPackageName());
    }

    public Bitmap loadWatermark() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPremultiplied = false;// Premult = false is used to load alpha channel as is (for watermark)
        return BitmapFactory.decodeResource(resources, R.drawable.watermark, options);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels, and a non-zero dimension gives at least 1.
     */
    public int getDimensionSize(@DimenRes int res) {
        return resources.getDimensionPixelSize(res);
    }
}
