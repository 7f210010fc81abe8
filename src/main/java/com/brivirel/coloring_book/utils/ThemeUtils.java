/*
 * Looks up a theme attribute and returns the attribute id itself when the attribute resolves to a
 * resource, otherwise the given default style.
 */
package com.brivirel.coloring_book.utils;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

    public static int resolveAttrOrDefault(Context context, int attrId,
            int defaultStyleRes) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, outValue, true);
        return outValue.resourceId != 0 ? Integer.valueOf(attrId) : defaultStyleRes;
    }


}
