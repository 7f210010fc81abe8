/*
 * Reports when the user has been idle for one minute and when a touch ends that idle state. Checks
 * run as delayed messages on a Handler and compare the current time with the last activity time
 * from UserActivityTimer. The controller also registers itself as a touch listener on that timer.
 * Changes reach the Listener only through setIdle, which ignores repeats. start must be called to
 * arm the first check, and stop cancels checks and reports not idle.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.os.Handler;
import android.os.Message;

public class AmbientController implements Handler.Callback, UserActivityTimer.TouchListener {

    public static interface Listener {
        void onIdleChanged(boolean idle);
    }

    private Listener listener;
    private UserActivityTimer activityTimer;
    private boolean idle;
    private Handler handler;

    public AmbientController(UserActivityTimer timer, Listener listener) {
        handler = new Handler(this);
        this.activityTimer = timer;
        this.listener = listener;

        timer.addListener(this);
    }

    /**
     * Message code 1 is a marker only; handleMessage does not read it.
     */
    private void postCheck(long delay) {
        handler.sendEmptyMessageDelayed(1, delay);
    }

    private void restartCheck() {
        cancelCheck();
        postCheck(60000L);
    }

    private void cancelCheck() {
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        idle = false;
        restartCheck();
    }

    public void stop() {
        cancelCheck();

        idle = false;
        if (listener != null) {
            listener.onIdleChanged(idle);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once idle, no further check is posted; the next check is armed by onTouched.
        if (idle) {
            return true;
        }

        long lastActivity = activityTimer.getLastActivityTime();
        // A value of 0 or less means UserActivityTimer has not been started.
        if (lastActivity <= 0) {
            // activity timer has not started yet, check again later
            postCheck(60000L);
            return true;
        }

        long diff = System.currentTimeMillis() - lastActivity;
        // Example: last activity 45000 ms ago gives diff 45000, so the next check is posted 15000
        // ms later, exactly one minute after that activity.
        if (diff >= 60000L) {
            setIdle(true);
        } else {
            postCheck(60000L - diff);
        }
        return true;
    }

    public void setIdle(boolean idle) {
        // A repeated value is dropped, so the listener hears only real changes.
        if (this.idle == idle) {
            return;
        }

        this.idle = idle;
        if (listener != null) {
            listener.onIdleChanged(idle);
        }
    }

    @Override
    public void onTouched() {
        // Touches while not idle need no action, because the pending check reads the latest
        // activity time when it runs.
        if (idle) {
            setIdle(false);
            restartCheck();
        }
    }
}
