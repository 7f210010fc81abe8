// Stand-in for Play Core's InstallErrorCode constants (see AppUpdateManager).
package com.google.android.play.core.install.model;

public final class InstallErrorCode {
    public static final int NO_ERROR = 0;
    public static final int ERROR_INTERNAL_ERROR = -100;
}
