/*
 * Five providers, each holding a string equal to its constant name, used by PropertyStateStore as
 * preference keys.
 */
package com.brivirel.android.tracking.filter;

public enum Provider {
    BRAZE("BRAZE"),
    FIREBASE("FIREBASE"),
    FACEBOOK("FACEBOOK"),
    ADJUST("ADJUST"),
    AM3G("AM3G");

    private String val;

    Provider(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
