// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served here): its storage helper.
// The stand-in stores nothing, so there is nothing to read.
package com.adjust.sdk;

import android.content.Context;

public class Util {

    public static <T> T readObject(Context context, String filename, String objectName, Class<T> type) {
        return null;
    }
}
