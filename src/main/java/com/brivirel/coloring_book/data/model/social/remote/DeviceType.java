/*
 * Integer codes for phone (1) and tablet (2); INSTANCE is the sole instance, and Value is kept
 * only in source.
 */
package com.brivirel.coloring_book.data.model.social.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DeviceType {
    public static final int PHONE = 1;
    public static final int TABLET = 2;

    public static final DeviceType INSTANCE = new DeviceType();

    private DeviceType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }
}
