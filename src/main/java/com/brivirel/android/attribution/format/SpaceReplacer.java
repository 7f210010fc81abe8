/*
 * Replaces every space with an underscore, e.g. "a b c" becomes "a_b_c"; null comes back as null.
 */
package com.brivirel.android.attribution.format;

public class SpaceReplacer {

    public static String replaceSpaces(String str) {
        if (str == null) {
            return null;
        }
        return str.replace(" ", "_");
    }
}
