/*
 * Keeps the nightstand screen on with FLAG_KEEP_SCREEN_ON and clears the flag after a period of
 * user inactivity. The length of that period comes from preferences and depends on whether
 * BatteryMonitor reports charging. The controller reads the last activity time from
 * UserActivityTimer and checks it through delayed Handler messages, posting again until the
 * timeout is reached. A change of charging state while active restarts the countdown and
 * re-acquires the flag. The flag is set in the constructor, but release checks run only between
 * start and stop.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.WindowManager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import timber.log.Timber;

public class ScreenController implements Handler.Callback {

    private Activity activity;
    private UserActivityTimer activityTimer;
    private Handler handler;

    private boolean active;
    private boolean wakelockHeld;

    private BatteryMonitor batteryMonitor;

    /**
     * The subscription is never disposed, so this controller keeps receiving charging changes for
     * as long as the BatteryMonitor lives.
     */
    @SuppressLint("CheckResult")
    public ScreenController(Activity activity, UserActivityTimer activityTimer, BatteryMonitor batteryMonitor) {
        handler = new Handler(this);
        this.activity = activity;
        this.activityTimer = activityTimer;
        this.batteryMonitor = batteryMonitor;
        this.batteryMonitor.observeCharging()
                .subscribe((io.reactivex.functions.Consumer<Boolean>) this::onPowerStateChanged);
        acquireWakelock();
    }

    /**
     * The wakelockHeld flag makes this idempotent, so the window flag is added only once.
     */
    private void acquireWakelock() {
        if (wakelockHeld) {
            return;
        }

        Timber.d("Wakelock is acquired");

        wakelockHeld = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Preference values are minutes. For example, 5 gives 300000 ms, and 0 means the screen is
     * never released.
     */
    private long getTimeoutMillis() {
        long timeoutMinutes;
        if (batteryMonitor.isCharging()) {
            AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
            timeoutMinutes = prefs.getScreenWakelockOnPower().get();
        } else {
            AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
            timeoutMinutes = prefs.getScreenWakelockOnBattery().get();
        }
        return DateUtils.MINUTE_IN_MILLIS * timeoutMinutes;
    }

    private void releaseWakelock() {
        if (!wakelockHeld) {
            return;
        }

        Timber.d("Wakelock is released");
        wakelockHeld = false;

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void scheduleRelease() {
        long timeoutMillis = getTimeoutMillis();
        if (timeoutMillis == 0) {
            return;
        }

        // Counts from the last activity, not from now. Example: timeout 300000 ms with the last
        // activity 120000 ms ago gives a delay of 180000 ms.
        long delay = timeoutMillis - (System.currentTimeMillis() - activityTimer.getLastActivityTime());
        postRelease(delay);
    }

    /**
     * Cancelling first leaves at most one pending release message.
     */
    private void restart() {
        cancelRelease();
        scheduleRelease();
    }

    private void cancelRelease() {
        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        if (!active) {
            return;
        }

        active = false;

        cancelRelease();
        releaseWakelock();
    }

    public void start() {
        if (active) {
            return;
        }

        // The countdown is scheduled before the flag is re-acquired, so a restart after stop
        // begins from the last activity time.
        active = true;

        restart();
        acquireWakelock();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!active) {
            return true;
        }

        long lastActivityTime = activityTimer.getLastActivityTime();

        // No message is posted again here, so the screen stays on until start or a power change
        // schedules a new check.
        if (lastActivityTime <= 0) {
            // timer have not started yet
            return true;
        }

        long timeout = getTimeoutMillis();
        if (timeout == 0) {
            // A timeout of 0 disables release, as in scheduleRelease.
            return true;
        }


        // The activity time may have moved since posting, so the elapsed time is checked again. If
        // time is left, only the remainder is waited.
        long diff = System.currentTimeMillis() - lastActivityTime;
        if (diff >= timeout) {
            releaseWakelock();
        } else {
            postRelease(timeout - diff);
        }

        return false;
    }

    /**
     * Emitted by the BatteryMonitor subject; changes while inactive are ignored.
     */
    private void onPowerStateChanged(boolean charging) {
        if (!active) {
            return;
        }

        // just restart timer
        restart();
        // Re-acquiring lets a screen that was already released turn back on when power is plugged
        // in or removed.
        acquireWakelock();
    }

    private void postRelease(long delay) {
        handler.sendEmptyMessageDelayed(0, delay);
    }
}
