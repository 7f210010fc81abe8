/*
 * Wraps one BitmapFactory.Options and sets its preferred config and mutability through calls that
 * return the builder for chaining. getOptions hands out that same instance, so later builder calls
 * still change options already handed out.
 */
package com.brivirel.coloring_book.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Создаёт BitmapFactory.Options
 */

public class DecodeOptionsBuilder {
    private final BitmapFactory.Options options;

    public DecodeOptionsBuilder() {
        options = new BitmapFactory.Options();
    }

    public DecodeOptionsBuilder useArgb8888() {
        return setPreferredConfig(Bitmap.Config.ARGB_8888);
    }

    public BitmapFactory.Options getOptions() {
        return options;
    }

    public DecodeOptionsBuilder makeMutable() {
        return setMutable(true);
    }

    public DecodeOptionsBuilder setPreferredConfig(Bitmap.Config config) {
        options.inPreferredConfig = config;
        return this;
    }

    public DecodeOptionsBuilder setMutable(boolean mutable) {
        options.inMutable = mutable;
        return this;
    }
}
