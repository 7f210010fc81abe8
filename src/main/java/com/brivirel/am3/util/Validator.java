package com.brivirel.am3.util;

/**
 * Spot configs are published for SDK major version 3.
 */
public final class Validator {

    private Validator() {
    }

    public static boolean matchesVersion(String sdkVersion) {
        return sdkVersion != null && sdkVersion.startsWith("3.");
    }
}
