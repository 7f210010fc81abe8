// Stand-in for Play Core's InstallState (see AppUpdateManager).
package com.google.android.play.core.install;

public class InstallState {
    private int installStatus;
    private int errorCode;

    public int installStatus() {
        return installStatus;
    }

    public int errorCode() {
        return errorCode;
    }
}
