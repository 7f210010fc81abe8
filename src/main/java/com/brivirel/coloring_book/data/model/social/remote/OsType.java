/*
 * Integer codes for iOS (1) and Android (2); INSTANCE is the sole instance, and Value is kept only
 * in source.
 */
package com.brivirel.coloring_book.data.model.social.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class OsType {
    public static final int IOS = 1;
    public static final int ANDROID = 2;

    public static final OsType INSTANCE = new OsType();

    private OsType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }
}
