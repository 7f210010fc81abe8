// Stand-in for Play Core's InstallState (see AppUpdateManager).
package com.google.android.play.core.install;

public class InstallState {
    private final int installStatus;
    private final int errorCode;

    public InstallState(int installStatus, int errorCode) {
        this.installStatus = installStatus;
        this.errorCode = errorCode;
    }

    public int installStatus() {
        return installStatus;
    }

    public int errorCode() {
        return errorCode;
    }
}
