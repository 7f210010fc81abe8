package com.brivirel.am3.util;

/**
 * The AM3 SDK version that spot configs are matched against.
 */
public final class Environment {

    private static final Environment INSTANCE = new Environment();
    private static final String SDK_VERSION = "3.0";

    private Environment() {
    }

    public static Environment getInstance() {
        return INSTANCE;
    }

    public String getValue() {
        return SDK_VERSION;
    }
}
