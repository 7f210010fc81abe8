/*
 * Tracks app-wide sessions from activity lifecycle callbacks and screen broadcasts, as a singleton
 * that init registers with the Application. Started, stopped, resumed and paused callbacks update
 * the activity counters and call changeState, which runs the session state machine. Leaving
 * started schedules a handler message finishSessionTimeout ms later that stops the session; a
 * resume before it fires cancels it and reports a merge. Each notified state starts or stops
 * SessionService, informs the registered SessionObservers and goes to stateSubject, and each
 * lifecycle event can go to activitySubject. init must run before any lifecycle callback, because
 * isScreenUnlocked and the broadcast subscription rely on objects it creates.
 */
package com.brivirel.sessiontracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import io.b.t;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionTracker implements Application.ActivityLifecycleCallbacks, Handler.Callback {

    private static final String TAG = "SessionTracker";

    /**
     * Sent finishSessionTimeout ms after the session enters may stop; handleMessage then moves the
     * session to stopped.
     */
    private static final int MSG_MERGE_SESSIONS = 123;
    /**
     * Sent 5000 ms after the last tracked activity is destroyed, to dispose the screen broadcast
     * subscription.
     */
    private static final int MSG_DISPOSE_SCREEN_STATE_OBSERVABLE = 223;


    /**
     * volatile so the double-checked locking in getInstance never returns a partly built instance.
     */
    private static volatile SessionTracker instance;
    /**
     * Package-private counters, clamped at zero when decremented; the screen broadcast filter
     * reads startedActivitiesCount.
     */
    int                                startedActivitiesCount;
    int                                resumedActivitiesCount;
    private long                               finishSessionTimeout = 2000L;
    /**
     * A copy-on-write list lets observers register or unregister while notifyObservers is
     * iterating, without a ConcurrentModificationException.
     */
    private List<SessionObserver> sessionObservers     = new CopyOnWriteArrayList<>();
    private io.b.j.b_2<Pair<Integer, Activity>> activitySubject       = io.b.j.b_2.a();
    private boolean                                     ignoreKeyguard        = false;
    private io.b.j.b_2<Integer>          stateSubject          = io.b.j.b_2.a();
    // session states: 101 started, 200 may stop, 201 merged, 202 stopped
    private int                                         currentState          = 202;
    /**
     * True from started until stopped; changeState uses it to refuse may stop when no session is
     * running.
     */
    private boolean                                     sessionUp             = false;
    /**
     * The Handler uses the looper of the thread that first calls getInstance, so handleMessage
     * runs on that thread.
     */
    private Handler                                     handler               = new Handler(this);
    private boolean                                     initialized;
    private WeakReference<Context>                      contextRef            = new WeakReference<>(null);
    /**
     * Keyed by activity.hashCode(); entries are added on create and removed on destroy.
     */
    private org.apache.a.b.c.c_2<Integer, WeakReference<Activity>> activityRefs = new org.apache.a.b.c.c_2<>();
    /**
     * Taken from isChangingConfigurations on stop and cleared after the next start, so a
     * rotation's stop and start neither end the session nor clear activityOnScreen.
     */
    private boolean                                     activityChangingConfiguration;
    private boolean                                     activityOnScreen;
    private KeyguardManager                             keyguardManager;
    private PowerManager                                powerManager;
    private WeakReference<Activity>                     resumedActivity;
    private t<Intent> screenStateObservable;
    private io.b.b.c_2 screenStateSubscription;

    private SessionTracker() {
    }

    /**
     * Change of activity state can result in change of session state.
     * Session managed like state machine. It has 4 states
     * <ul>
     * <li>stopped</li>
     * <li>started</li>
     * <li>merged</li>
     * <li>may stop</li>
     * </ul>.
     * Moving from started to may stop starts the stop session timer; if the session starts again
     * while the timer works, the timer is cancelled and the sessions are merged.
     * When the timer finishes, the state machine switches to stopped.
     *
     * @param new_state new state
     */
    @SuppressLint("SwitchIntDef")
    final synchronized void changeState(int new_state) {
        // Example: from started (101), stopSession asks for 202. The first switch moves to 200 and
        // notifies may stop, then the code falls through to set 202, clears sessionUp and notifies
        // stop, so observers see both events.
        if (currentState == new_state) {
            // if the state is not changed: just return
            return;
        }

        //check if state could be changed
        if (new_state == 101 && !isScreenUnlocked() || new_state == 200 && !sessionUp) {
            return;
        }

        // set new state
        switch (currentState) {
            case 101:
                if (new_state == 202) {
                    // a started session passes through may stop before it stops
                    currentState = 200;
                    notifyObservers();
                }
                break;
            case 200:
                // A resume during the stop timer cancels it. Observers and stateSubject get only
                // the merged event, and the state is then set back to started without another
                // onSessionStart.
                if (new_state == 101 && sessionUp) {
                    // we got another resumed activity during timeout and session state will be merged
                    cancelMessage(MSG_MERGE_SESSIONS);
                    currentState = 201;
                    notifyObservers();
                    // and now state will become started
                    currentState = 101;
                    return;
                }
                break;
            case 202:
                if (new_state == 200) {
                    // a stopped session can't go to may stop
                    return;
                }
                break;
        }
        // The remaining transitions, such as 200 to 202 when the timer fires or 202 to 101, are
        // applied directly.
        currentState = new_state;

        switch (currentState) {
            case 101:
                sessionUp = true;
                break;
            case 200:
                sendDelayed(MSG_MERGE_SESSIONS, finishSessionTimeout);
                break;
            case 202:
                sessionUp = false;
                break;
        }
        notifyObservers();
    }

    private void sendDelayed(int message, long delay) {
        // Removing first leaves at most one pending message of each kind, so a new call restarts
        // the delay instead of adding a second one.
        handler.removeMessages(message);
        handler.sendEmptyMessageDelayed(message, delay);
    }

    private void notifyActivityState(Activity activity, @ActivityState int state) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            String name = activity.getClass().getSimpleName();
            switch (state) {
                case 100:
                    Log.i(TAG, "[ActivityState] Created : " + name);
                    break;
                case 101:
                    Log.i(TAG, "[ActivityState] Started : " + name);
                    break;
                case 102:
                    Log.i(TAG, "[ActivityState] Resumed : " + name);
                    break;
                case 200:
                    Log.i(TAG, "[ActivityState] Paused : " + name);
                    break;
                case 201:
                    Log.i(TAG, "[ActivityState] Stopped : " + name);
                    break;
                case 202:
                    Log.i(TAG, "[ActivityState] Destroyed : " + name);
                    break;
            }
        }
        if (activitySubject.b()) {
            activitySubject.onNext(new Pair<>(state, activity));
        }
    }

    private synchronized void notifyObservers() {
        if (Log.isLoggable(TAG, Log.INFO)) {
            switch (currentState) {
                case 101:
                    Log.i(TAG, "[Session] started");
                    break;
                case 200:
                    Log.i(TAG, "[Session] may_stop");
                    break;
                case 201:
                    Log.i(TAG, "[Session] merged");
                    break;
                case 202:
                    Log.i(TAG, "[Session] stopped");
                    break;
            }
        }
        // Looked up once per notification and passed to every observer; it is null when no tracked
        // activity is still alive.
        final Activity activity = getForegroundActivity();
        switch (currentState) {
            case 101:
                // The service is started before the observers hear about the start, and stopped
                // before they hear about the stop.
                SessionService.startService(contextRef.get());
                for (SessionObserver observer : sessionObservers) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Notifying " + observer + " about session start");
                    }
                    observer.onSessionStart(activity);
                }
                break;
            case 200:
                for (SessionObserver observer : sessionObservers) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Notifying " + observer + " about session is going to stop");
                    }
                    observer.onSessionMayStop(activity);
                }
                break;
            case 201:
                for (SessionObserver observer : sessionObservers) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Notifying " + observer + " about session merge");
                    }
                    observer.onSessionMerged(activity);
                }
                break;
            case 202:
                SessionService.stopService(contextRef.get());
                for (SessionObserver observer : sessionObservers) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Notifying " + observer + " about session stop");
                    }
                    observer.onSessionStop();
                }
                break;
        }
        // Every notified state is pushed here, including 201 during a merge.
        stateSubject.onNext(currentState);
    }

    private void cancelMessage(int message) {
        handler.removeMessages(message);
    }

    final boolean isScreenUnlocked() {
        boolean interactive;
        // PowerManager.isInteractive exists from API 20; older devices use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            interactive = powerManager.isInteractive();
        } else {
            interactive = powerManager.isScreenOn();
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "[Screen] Is interactive: " + interactive);
        }
        boolean locked = false;

        // With ignoreKeyguard set, locked stays false, so only screen interactivity decides the
        // result.
        if (!ignoreKeyguard) {
            locked = keyguardManager.inKeyguardRestrictedInputMode();

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "[Screen] Is locked: " + locked);
            }
        }
        return interactive && !locked;
    }

    public static SessionTracker getInstance() {
        // Reads the volatile field once; the second check under the lock keeps two racing threads
        // from each creating an instance.
        SessionTracker localInstance = instance;
        if (localInstance == null) {
            synchronized (SessionTracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SessionTracker();
                }
            }
        }
        return localInstance;
    }

    /**
     * Manually stops current session.
     */
    void stopSession() {
        // Cancels a pending stop timer so it cannot fire again after this manual stop.
        cancelMessage(MSG_MERGE_SESSIONS);
        changeState(202);
    }

    public t<Pair<Integer, Activity>> asActivityObservable() {
        return activitySubject;
    }

    public t<Integer> asObservable() {
        return stateSubject;
    }

    public int getCurrentState() {
        return currentState;
    }

    public long getFinishSessionTimeout() {
        return finishSessionTimeout;
    }

    public Activity getForegroundActivity() {
        // Scans from the highest index down and returns the first reference whose activity is
        // still alive, or null if none is.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            Activity result = activityRefs.b(i).get();
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns current actually running &lt;i>Resumed&lt;/i> Activity.
     * Method does not make any checks about current session state.
     */
    public Activity getResumedActivity() {
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    public int getStartedActivitiesCount() {
        return startedActivitiesCount;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_MERGE_SESSIONS:
                // The stop timer expired with no resume in between, so the session ends.
                changeState(202);
                break;
            case MSG_DISPOSE_SCREEN_STATE_OBSERVABLE:
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Dispose screen state observable");
                }
                if (screenStateSubscription != null) {
                    screenStateSubscription.dispose();
                    screenStateSubscription = null;
                }
                break;
        }
        // Returning false also lets the Handler's own handleMessage run.
        return false;
    }

    public synchronized void init(Application application) {
        // Later calls only log, so observers and callbacks are never registered twice.
        if (initialized) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "Already initialized");
            }
        } else {
            contextRef = new WeakReference<>(application);
            application.registerActivityLifecycleCallbacks(this);
            keyguardManager = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
            powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);

            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Broadcasts count only while some activity is started. Screen-off with the screen not
            // unlocked moves to may stop, and user-present with a resumed activity starts or
            // merges the session.
            screenStateObservable = BroadcastObservable.create(application, filter)
                    .filter(intent -> startedActivitiesCount > 0)
                    .doOnNext(intent -> {
                        String action = intent.getAction();
                        if (Intent.ACTION_SCREEN_OFF.equals(action) && !isScreenUnlocked()) {
                            if (Log.isLoggable(TAG, Log.DEBUG)) {
                                Log.d(TAG, "received ACTION_SCREEN_OFF");
                            }
                            changeState(200);
                        } else if (Intent.ACTION_USER_PRESENT.equals(action) && resumedActivitiesCount > 0) {
                            if (Log.isLoggable(TAG, Log.DEBUG)) {
                                Log.d(TAG, "received ACTION_USER_PRESENT");
                            }
                            changeState(101);
                        }
                    });
            // Subscribed with no consumer, because all the work happens in doOnNext.
            screenStateSubscription = screenStateObservable.subscribe();
            initialized = true;
        }
    }

    public boolean isActivityChangingConfiguration() {
        return activityChangingConfiguration;
    }

    public boolean isActivityOnScreen() {
        return activityOnScreen;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSessionUp() {
        return sessionUp;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRefs.put(activity.hashCode(), new WeakReference<>(activity));
        // The first tracked activity cancels a pending disposal and subscribes again if the
        // earlier subscription was already disposed.
        if (activityRefs.size() == 1) {
            cancelMessage(MSG_DISPOSE_SCREEN_STATE_OBSERVABLE);
            if (screenStateSubscription == null) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Instantiate screen state observable");
                }
                screenStateSubscription = screenStateObservable.subscribe();
            }
        }

        notifyActivityState(activity, 100);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityRefs.remove(Integer.valueOf(activity.hashCode()));
        if (activityRefs.size() == 0) {
            // If an activity is created within these 5000 ms, onActivityCreated cancels the
            // message and the subscription is kept.
            sendDelayed(MSG_DISPOSE_SCREEN_STATE_OBSERVABLE, 5000);
        }
        notifyActivityState(activity, 202);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivitiesCount--;
        if (resumedActivitiesCount < 0) {
            resumedActivitiesCount = 0;
        }
        resumedActivity = null;
        notifyActivityState(activity, 200);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivitiesCount++;
        // Looks up the weak reference stored at creation under the same hashCode key.
        resumedActivity = activityRefs.get(activity.hashCode());
        // Every resume asks for started; changeState ignores this when the session is already
        // started.
        changeState(101);
        notifyActivityState(activity, 102);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivitiesCount++;
        if (startedActivitiesCount == 1) {
            // The screen counts as newly on screen only when this first start does not follow a
            // configuration-change stop.
            if (!activityChangingConfiguration) {
                activityOnScreen = true;
            }
        }
        notifyActivityState(activity, 101);
        activityChangingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivitiesCount--;
        if (startedActivitiesCount < 0) {
            startedActivitiesCount = 0;
        }
        activityChangingConfiguration = activity.isChangingConfigurations();
        // Example: on rotation the count drops to 0, but isChangingConfigurations is true, so no
        // may-stop timer starts before the activity is recreated.
        if (startedActivitiesCount == 0 && !activityChangingConfiguration) {
            activityOnScreen = false;
            changeState(200);
        }
        notifyActivityState(activity, 201);
    }

    public void registerSessionObserver(SessionObserver observer) {
        sessionObservers.add(observer);
    }

    /**
     * Only timers scheduled afterwards use the new value; one already pending keeps its old delay.
     */
    public void setFinishSessionTimeout(final long finishSessionTimeout) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "[Session] timeout set: " + finishSessionTimeout + "ms");
        }
        this.finishSessionTimeout = finishSessionTimeout;
    }

    /**
     * Set this parameter to true to ignore lock screen state while detecting "real" session pauses.
     *
     * @param ignoreKeyguard ignore lock screen state while detecting "real" session pauses or not
     */
    public void setIgnoreKeyguard(final boolean ignoreKeyguard) {
        this.ignoreKeyguard = ignoreKeyguard;
    }

    public void unregisterSessionStartobserver(SessionObserver runnable) {
        sessionObservers.remove(runnable);
    }

}
