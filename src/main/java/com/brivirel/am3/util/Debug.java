/*
 * Debug mode is on only when AppHolder holds a config whose isDebug is true.
 */
package com.brivirel.am3.util;

import com.brivirel.am3.internal.AppHolder;

public final class Debug {

    private Debug() {
    }

    public static boolean isEnabled() {
        return AppHolder.getConfig() != null && AppHolder.getConfig().isDebug();
    }
}
