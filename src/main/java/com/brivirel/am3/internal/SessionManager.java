/*
 * Keeps one SessionController alive in step with SessionTracker: the active state creates and
 * starts one, the none state stops it, and activity-resume events are forwarded to it. Requests
 * made while no controller exists are collected in a PendingState, which the next controller takes
 * at start. As the controller's state listener, it passes each change on to its registered
 * listeners.
 */
package com.brivirel.am3.internal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.brivirel.am3.SpotEventListener;
import com.brivirel.am3.SpotState;
import com.brivirel.am3.SpotStateListener;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.util.SpotUtils;
import com.brivirel.android.common.prefs.PlatformPreferences;
import com.brivirel.android.sessiontracker.SessionTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager implements SpotStateListener {

    private SessionTracker sessionTracker;
    private SessionController session;
    private SessionConfig settings;
    private SessionController.PendingState pendingState;
    private List<SpotStateListener> listeners;

    /**
     * Created on the first getInstance call.
     */
    private static SessionManager instance;

    private SessionManager() {
        Handler handler = new Handler(Looper.getMainLooper());
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Active state starts a session before initializing the tracker; event 101 acts only when the
     * started-activity count is exactly 1.
     */
    @SuppressLint("CheckResult")
    public void init(SessionConfig settings) {
        this.settings = settings;

        sessionTracker = SessionTracker.getInstance();
        sessionTracker.getStateObservable().subscribe(state -> {
            switch (state) {
                case SessionTracker.STATE_ACTIVE:
                    startSession();
                    sessionTracker.initialize(SpotUtils.getApplication());
                    break;
                case SessionTracker.STATE_NONE:
                    stopSession();
                    break;
            }
        });

        sessionTracker.getActivityObservable().subscribe(activityEvent -> {
            switch (activityEvent.first) {
                case 101:
                    if (sessionTracker.getStartedActivityCount() == 1) {
                        sessionTracker.onFirstActivityStarted();
                    }
                    break;
                case 102:
                    if (session != null) {
                        session.onActivityResumed();
                    }
                    break;
            }
        });
    }

    /**
     * pendingState is cleared after start so its requests are not handed to a later controller
     * again.
     */
    private void startSession() {
        session = new SessionController(pendingState);
        session.start(settings, this);
        pendingState = null;
    }

    private void stopSession() {
        session.stop();
        session = null;
    }

    /**
     * Clearing EventReporter.enabled makes the new start send app start again. With no session
     * only the settings are stored, and they are used at the next start. The old controller is
     * stopped before the new one starts, so its FINISHED state fails its queued requests while the
     * copy keeps allowDeferred.
     */
    public void restartSession(SessionConfig settings, String campaignName) {
        EventReporter.enabled = false;

        SessionController newSession = null;
        SessionController old = session;
        if (old == null) {
            this.settings = settings;
            return;
        } else {
            newSession = new SessionController(old);
            old.stop();
        }

        session = newSession;
        this.settings = settings;
        PlatformPreferences.getInstance(AppHolder.getApplication()).getFirstValue()
                .set(PlatformPreferences.nullToEmpty(campaignName));
        session.start(this.settings, this);
    }

    public SessionController getSession() {
        return session;
    }

    @Override
    public void onStateChanged(SpotState state, SpotState oldState) {
        if (listeners != null) {
            for (SpotStateListener listener : listeners) {
                listener.onStateChanged(state, oldState);
            }
        }
    }

    /**
     * CopyOnWriteArrayList lets listeners be added while onStateChanged iterates.
     */
    public void addListener(SpotStateListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * With no session the request waits in pendingState, which is created on first use.
     */
    public void requestSpotAsync(SpotType type, String placementId, CallbackHolder callback) {
        if (session != null) {
            session.loadSpotAsync(type, placementId, callback);
        } else {
            if (pendingState == null) {
                pendingState = new SessionController.PendingState();
            }
            pendingState.getAdRequests().add(new SessionController.PendingAdRequest(type, placementId, callback));
        }
    }

    public void requestSpot(SpotType type, String placementId, SpotEventListener listener) {
        if (session != null) {
            session.loadSpot(type, placementId, listener);
        } else {
            if (pendingState == null) {
                pendingState = new SessionController.PendingState();
            }
            pendingState.getRequests().add(new SessionController.PendingRequest(type, placementId, listener));
        }
    }
}
