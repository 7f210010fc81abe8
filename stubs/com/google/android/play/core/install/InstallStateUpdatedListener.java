// Stand-in for Play Core's InstallStateUpdatedListener (see AppUpdateManager).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
