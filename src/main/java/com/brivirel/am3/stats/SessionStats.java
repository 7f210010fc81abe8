package com.brivirel.am3.stats;

import com.brivirel.am3.internal.AppHolder;
import com.brivirel.am3.internal.SessionController;
import com.brivirel.am3.util.AmSettings;
import com.brivirel.am3.util.SystemInfo;

/**
 * The current session: its number and start, the app's install data, and whether an ad spot was
 * shown in it (one per session).
 */
public class SessionStats {

    private int sessionId;
    private long sessionStartTime;
    private boolean started;
    private volatile boolean adShown;

    public SessionStats() {
        if (AppHolder.getApplication() != null) {
            sessionId = AmSettings.getInstance().getSessionId();
            started = AmSettings.getInstance().isDownloadReported();
        }
    }

    /**
     * Binds the stats to a started session, which counts as the next session.
     */
    public void setSessionController(SessionController controller) {
        sessionId = AmSettings.getInstance().startSession();
        sessionStartTime = System.currentTimeMillis();
    }

    public void setApiKey(String apiKey) {
    }

    public int getId() {
        return sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public long getFirstLaunchTime() {
        return AmSettings.getInstance().getFirstLaunchTime();
    }

    public long getUpdateTime() {
        return SystemInfo.getInstance().getPackageInfo().lastUpdateTime;
    }

    public int getVersionCode() {
        return SystemInfo.getInstance().getVersionCode();
    }

    /**
     * True once the app's download was reported.
     */
    public boolean isStarted() {
        return started;
    }

    public void setDownloadReported(boolean reported) {
        started = reported;
        AmSettings.getInstance().setDownloadReported(reported);
    }

    public void markAdShown() {
        adShown = true;
    }

    public boolean isAdBlocked() {
        return adShown;
    }
}
