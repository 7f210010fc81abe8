/*
 * Decides from activity lifecycle callbacks and from screen-off and unlock broadcasts whether the
 * user is currently looking at the app, and publishes that as a session state. Activity callbacks
 * and the broadcast pipeline both funnel into setState, which applies the transition rules,
 * records the new state in the stats tracker and calls applyState. applyState starts or stops
 * SessionService and emits on the state observable. Leaving the app moves ACTIVE to WAITING and
 * arms a Handler timeout; if nothing resumes before it fires, the session drops to NONE.
 * initialize must run once with the Application before the tracker reacts to anything.
 */
package com.brivirel.android.sessiontracker;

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

import com.brivirel.android.attribution.DelayedServiceStarter;
import com.brivirel.android.sessiontracker.stats.SessionTrackerStatsImpl;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import org.apache.commons.collections4.map.ListOrderedMap;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Class to track lifecycle of all running activities and events like screen off, screen locked, etc
 * to determine start of application session (user sees app), end of session (user don't see app).
 */
public class SessionTracker implements Handler.Callback, Application.ActivityLifecycleCallbacks {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built tracker to
     * other threads.
     */
    private static volatile SessionTracker instance;

    /**
     * Message codes for the private Handler: MSG_TIMEOUT ends a waiting session, and
     * MSG_UNSUBSCRIBE_FROM_INTENTS drops the broadcast subscription after the last activity is
     * destroyed.
     */
    private static final int MSG_TIMEOUT = 123;
    private static final int MSG_UNSUBSCRIBE_FROM_INTENTS = 223;

    // Session states
    public final static int STATE_WAITING = 200;
    /**
     * Only set for a moment inside setState when a waiting session resumes, so an INACTIVE
     * emission means a WAITING session went back to ACTIVE within the timeout.
     */
    public final static int STATE_INACTIVE = 201;
    /**
     * Initial state; it is reached again when the timeout fires or endSession runs, and entering
     * it stops SessionService.
     */
    public final static int STATE_NONE = 202;
    public final static int STATE_ACTIVE = 101;

    private int state = STATE_NONE;
    private WeakReference<Context> appContext;
    /**
     * Delay from WAITING to NONE, changed by setTimeout; the default of 2000 ms gives the user two
     * seconds to come back before the session ends.
     */
    private long timeoutMs = 2000L;

    private PublishSubject<Pair<Integer, Activity>> activityStates;
    private PublishSubject<Integer> stateSubject;

    /**
     * True from entering ACTIVE until entering NONE. setState ignores WAITING requests while it is
     * false, so a session that never became active cannot start the timeout.
     */
    private boolean sessionActive;
    /**
     * Set from isChangingConfigurations when an activity stops and cleared on the next start, so a
     * rotation neither drops inForeground nor starts WAITING.
     */
    private boolean changingConfigurations;
    /**
     * Never changed in this class; while it is false, a locked keyguard makes isScreenActive
     * return false.
     */
    private boolean ignoreKeyguard = false;
    private boolean initialized;
    private boolean inForeground;

    /**
     * Keyed by activity hashCode and kept in insertion order, which getCurrentActivity relies on;
     * the values are weak references, so the map does not keep a destroyed activity alive.
     */
    private ListOrderedMap<Integer, WeakReference<Activity>> activitiesById;

    private DelayedServiceStarter taskRunner;

    /**
     * Created in the constructor with the calling thread's Looper, so getInstance must first be
     * called on a thread that has one. Its callback is this tracker's handleMessage.
     */
    private Handler handler;

    /**
     * Subscription to intentObservable; it is null once the unsubscribe message has run, and
     * onActivityCreated recreates it.
     */
    private Disposable disposable;

    private WeakReference<Activity> resumedActivity;

    /**
     * Both counters are clamped at zero on the way down, so a stop or pause without a matching
     * start or resume cannot make them negative.
     */
    private int startedActivityCount;
    private int resumedActivityCount;

    private KeyguardManager keyguardManager;
    private PowerManager powerManager;

    private Observable<Intent> intentObservable;

    private SessionTrackerStatsImpl statsTracker;

    private SessionTracker() {
        activityStates = PublishSubject.create();
        stateSubject = PublishSubject.create();
        taskRunner = new DelayedServiceStarter();
        handler = new Handler(this);
        activitiesById = new ListOrderedMap<>();
        appContext = new WeakReference<>(null);
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The screen counts as active only when the device is interactive and, unless ignoreKeyguard
     * is set, not locked; for example, screen on with the lock screen showing gives false. This
     * needs initialize to have set both managers.
     */
    private boolean isScreenActive() {
        boolean screenActive;
        boolean keyguardLocked = false;
        // isInteractive exists from API 20; older releases use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenActive = powerManager.isInteractive();
        } else {
            //noinspection deprecation
            screenActive = powerManager.isScreenOn();
        }
        if (Log.isLoggable("SessionTracker", Log.DEBUG)) {
            String message = "[Screen] Is interactive: " + screenActive;
        }
        if (!ignoreKeyguard) {
            keyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
            if (Log.isLoggable("SessionTracker", Log.DEBUG)) {
                String message = "[Screen] Is locked: " + keyguardLocked;
            }
        }
        return screenActive && !keyguardLocked;
    }

    /**
     * Runs with the monitor already held from setState. ACTIVE asks taskRunner to start
     * SessionService and NONE asks it to stop the service, while WAITING and INACTIVE only emit.
     */
    private synchronized void applyState() {
        switch (state) {
            case STATE_ACTIVE:
                taskRunner.startDelayed(() -> {
                    // appContext is weak; if it has been cleared, SessionService.start receives
                    // null and does nothing.
                    SessionService.start(appContext.get());
                    return null;
                });
                break;
            case STATE_WAITING:
                break;
            case STATE_INACTIVE:
                break;
            case STATE_NONE:
                taskRunner.stopDelayed(() -> {
                    SessionService.stop(appContext.get());
                    return null;
                });
                break;
        }
        // stateSubject is a PublishSubject, so subscribers only see states emitted after they
        // subscribe; read getState for the current one.
        stateSubject.onNext(state);
    }

    /**
     * Guarded by initialized, so a repeated call returns without registering callbacks or
     * subscribing again.
     */
    public synchronized void initialize(Application application) {
        if (initialized) {
            Log.isLoggable("SessionTracker", Log.INFO);
            return;
        }

        appContext = new WeakReference<>(application);
        application.registerActivityLifecycleCallbacks(this);
        keyguardManager = (KeyguardManager)application.getSystemService(Context.KEYGUARD_SERVICE);
        powerManager = (PowerManager)application.getSystemService(Context.POWER_SERVICE);

        // Only screen-off and unlock broadcasts are observed; turning the screen on alone does not
        // change the state.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        intentObservable = BroadcastIntentSource
                .create(application, filter)
                .filter((Predicate<Intent>)intent -> startedActivityCount > 0)
                .doOnNext((Consumer<Intent>) intent -> {
                    String action = intent.getAction();
                    // Re-checks the screen because the broadcast can arrive after the screen is on
                    // again; WAITING is then only accepted if a session is active.
                    if (Intent.ACTION_SCREEN_OFF.equals(action) && !isScreenActive()) {
                        Log.isLoggable("SessionTracker", Log.DEBUG);
                        setState(STATE_WAITING);
                    } else if (Intent.ACTION_USER_PRESENT.equals(action) && resumedActivityCount > 0) {
                        Log.isLoggable("SessionTracker", Log.DEBUG);
                        setState(STATE_ACTIVE);
                    }
                });

        // Subscribing now registers the receiver; because creation is deferred, each later
        // resubscribe registers a new one.
        disposable = intentObservable.subscribe();
        initialized = true;
        // setState writes to statsTracker, so transitions depend on this line having run.
        statsTracker = new SessionTrackerStatsImpl(application.getApplicationContext(), state);
    }

    /**
     * Called from SessionService.onTaskRemoved. Any pending timeout is cancelled first. Starting
     * from ACTIVE, setState emits WAITING before NONE.
     */
    void endSession() {
        cancelMessage(MSG_TIMEOUT);
        setState(STATE_NONE);
    }

    public int getState() {
        return state;
    }

    /**
     * @return current active activity (may be stopped already, see {@link #isSessionActive()})
     */
    public Activity getCurrentActivity() {
        // Walks back from the newest entry, skipping activities already collected, so it returns
        // the most recently created activity still alive, or null when none is.
        for (int i = activitiesById.size() - 1; i >= 0; i--) {
            Activity activity = activitiesById.getValue(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public Activity getResumedActivity() {
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    public int getStartedActivityCount() {
        return startedActivityCount;
    }

    public boolean isChangingConfigs() {
        return changingConfigurations;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's Looper thread. Returning false lets the Handler's own
        // handleMessage run as well, which does nothing for a plain Handler.
        switch (msg.what) {
            case MSG_TIMEOUT:
                // The timeout expired without a resume: WAITING becomes NONE, sessionActive clears
                // and the service is stopped.
                setState(STATE_NONE);
                break;
            case MSG_UNSUBSCRIBE_FROM_INTENTS:
                Log.isLoggable("SessionTracker", Log.DEBUG);
                if (disposable != null) {
                    disposable.dispose();
                    // Leaving it null tells onActivityCreated that it must subscribe again.
                    disposable = null;
                }
                break;
        }
        return false;
    }

    /**
     * @return true if any activity is started
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * @return see {@link #setState(int)}
     */
    public boolean isSessionActive() {
        return sessionActive;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The weak reference keeps the map from holding the activity alive; hashCode is the key
        // that destroy and resume look up again.
        activitiesById.put(activity.hashCode(), new WeakReference<>(activity));
        // First activity after the map was empty. For example, an activity created 3 s after the
        // last one was destroyed cancels the pending unsubscribe and keeps the existing receiver.
        // It only resubscribes if the 5 s delay has already run.
        if (activitiesById.size() == 1) {
            cancelMessage(MSG_UNSUBSCRIBE_FROM_INTENTS);
            if (disposable == null) {
                Log.isLoggable("SessionTracker", Log.DEBUG);
                disposable = intentObservable.subscribe();
            }
        }
        logActivityState(activity, 100);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed by the same hashCode key. When the map empties, the broadcast subscription is
        // dropped after 5000 ms unless a new activity appears first.
        activitiesById.remove(Integer.valueOf(activity.hashCode()));
        if (activitiesById.size() == 0) {
            scheduleMessage(MSG_UNSUBSCRIBE_FROM_INTENTS, 5000L);
        }
        logActivityState(activity, STATE_NONE);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivityCount--;
        if (resumedActivityCount < 0) {
            resumedActivityCount = 0;
        }
        // Cleared on any pause, even if another activity is still resumed.
        resumedActivity = null;
        logActivityState(activity, STATE_WAITING);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityCount++;
        // Looks up the weak reference stored at creation, so it is null for an activity created
        // before initialize.
        resumedActivity = activitiesById.get(Integer.valueOf(activity.hashCode()));
        // Resuming asks for ACTIVE. setState ignores the request while the screen is off or
        // locked, and the unlock broadcast then retries.
        setState(STATE_ACTIVE);
        logActivityState(activity, 102);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //no-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        // A start that follows a configuration-change stop leaves inForeground as it was;
        // changingConfigurations is then cleared after this one start.
        if (startedActivityCount == 1 && !changingConfigurations) {
            inForeground = true;
        }
        logActivityState(activity, STATE_ACTIVE);
        changingConfigurations = false;
    }

    /**
     * The first started activity brings the app back into the foreground (see isInForeground),
     * unless it is an activity started again after a configuration change.
     */
    public void onFirstActivityStarted() {
        if (!changingConfigurations) {
            inForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        if (startedActivityCount < 0) {
            startedActivityCount = 0;
        }
        // Remembered so that the matching start after recreation is not treated as a return to the
        // foreground.
        changingConfigurations = activity.isChangingConfigurations();
        // The last visible activity is truly gone. For example, pressing Home drops the count from
        // 1 to 0, making the session WAITING and arming the timeout, while a rotation (count 0 but
        // changing configurations) does neither.
        if (startedActivityCount == 0 && !changingConfigurations) {
            inForeground = false;
            setState(STATE_WAITING);
        }
        logActivityState(activity, STATE_INACTIVE);
    }

    public Observable<Integer> getStateObservable() {
        return stateSubject;
    }

    @SuppressLint("SwitchIntDef")
    private synchronized void setState(int newState) {
        // Repeated requests are no-ops, so a second WAITING does not rearm the timeout.
        if (state == newState) {
            return;
        }
        // ACTIVE needs a visible, unlocked screen, and WAITING needs a session that has been
        // ACTIVE.
        if ((newState == STATE_ACTIVE) && !isScreenActive()) {
            return;
        }
        if ((newState == STATE_WAITING) && !sessionActive) {
            return;
        }
        switch (state) {
            case STATE_ACTIVE:
                // Going straight from ACTIVE to NONE, as endSession does, first emits WAITING
                // without arming the timeout, then continues to NONE below.
                if (newState == STATE_NONE) {
                    state = STATE_WAITING;
                    applyState();
                }
                break;
            case STATE_NONE:
                if (newState == STATE_WAITING) {
                    return;
                }
                break;
            case STATE_WAITING:
                // Coming back before the timeout keeps the same session: the timeout is cancelled
                // and observers get INACTIVE. The state then ends as ACTIVE with no further
                // emission, stats event or service start.
                if (newState == STATE_ACTIVE) {
                    if (sessionActive) {
                        cancelMessage(MSG_TIMEOUT);
                        state = STATE_INACTIVE;
                        applyState();
                        state = STATE_ACTIVE;
                        return;
                    }
                }
                break;
        }
        state = newState;
        // Records the state stored by this path together with the current time.
        statsTracker.putSessionEvent(new Date(), state);

        switch (state) {
            case STATE_ACTIVE:
                sessionActive = true;
                break;
            case STATE_WAITING:
                // Arms the timeout; with the default 2000 ms, a WAITING session becomes NONE two
                // seconds later unless ACTIVE returns first.
                scheduleMessage(MSG_TIMEOUT, timeoutMs);
                break;
            case STATE_NONE:
                sessionActive = false;
                break;
        }
        applyState();
    }

    /**
     * @return {@link Observable} which emits activity lifecycle changes as pairs of state code and activity
     */
    public Observable<Pair<Integer, Activity>> getActivityObservable() {
        return activityStates;
    }

    /**
     * Sets timeout to move session from paused state to stopped.
     *
     * @param ms milliseconds to wait before moving session to stopped state
     */
    public void setTimeout(long ms) {
        if (Log.isLoggable("SessionTracker", Log.INFO)) {
            String message = "[Session] timeout set: " + ms + "ms";
        }
        timeoutMs = ms;
    }

    /**
     * The code passed to observers is not a session state. It is 100 for created and 102 for
     * resumed, and the session constants are reused as 101 started, 200 paused, 201 stopped and
     * 202 destroyed.
     */
    private void logActivityState(Activity activity, int state) {
        if (Log.isLoggable("SessionTracker", Log.INFO)) {
            String activityName = activity.getClass().getSimpleName();
            String message;
            switch (state) {
                case 100:
                    message = "[ActivityState] Created : " + activityName;
                    break;
                case 102:
                    message = "[ActivityState] Resumed : " + activityName;
                    break;
                case STATE_ACTIVE:
                    message = "[ActivityState] Started : " + activityName;
                    break;
                case STATE_WAITING:
                    message = "[ActivityState] Paused : " + activityName;
                    break;
                case STATE_INACTIVE:
                    message = "[ActivityState] Stopped : " + activityName;
                    break;
                case STATE_NONE:
                    message = "[ActivityState] Destroyed : " + activityName;
                    break;
            }
        }
        // Skipped when nobody is subscribed; a PublishSubject would drop the pair anyway.
        if (activityStates.hasObservers()) {
            activityStates.onNext(new Pair<>(state, activity));
        }
    }

    private void scheduleMessage(int msgType, long delayMs) {
        // Removing first keeps at most one pending message per type, so rescheduling restarts the
        // delay.
        handler.removeMessages(msgType);
        handler.sendEmptyMessageDelayed(msgType, delayMs);
    }

    private void cancelMessage(int msgType) {
        handler.removeMessages(msgType);
    }
}
