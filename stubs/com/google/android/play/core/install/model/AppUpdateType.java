// Stand-in for Play Core's AppUpdateType constants (see AppUpdateManager).
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
