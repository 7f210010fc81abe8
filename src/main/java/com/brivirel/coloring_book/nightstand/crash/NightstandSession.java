/*
 * Process-wide singleton that tracks one nightstand session. start records in preferences why the
 * session began, starts CrashService, installs a crashing-thread handler and arms a timeout; stop
 * undoes these steps. The persisted status outlives the process, so restart, reached through
 * CrashService, can reopen NightstandActivity in the same mode. When the timeout fires or a thread
 * crashes during an active session, the activity is finished and the process is killed. The
 * handler and the preference object are created in the constructor, so the first getInstance call
 * needs ColoringBookComponent to be ready.
 */
package com.brivirel.coloring_book.nightstand.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.nightstand.NightstandActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public class NightstandSession implements Handler.Callback {

    public static NightstandSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and only once.
     */
    private static final class SingletonHolder {
        private static final NightstandSession INSTANCE = new NightstandSession();
    }

    private ToggleableExceptionHandler crashHandler;
    private AppPreferences prefs;
    private boolean active;
    private NightstandActivity activity;
    private Handler handler;
    private boolean handlerInstalled;

    private NightstandSession() {
        prefs = ColoringBookComponent.getInstance().getAppSettings();
        handler = new Handler(this);
    }

    /**
     * 1800000 ms is 30 minutes. Cancelling first leaves only one pending timeout message.
     */
    private void scheduleTimeout() {
        cancelTimeout();
        handler.sendEmptyMessageDelayed(0, 1800000L);
    }

    private void cancelTimeout() {
        // A null token removes every message and callback on this handler, so anything else posted
        // to it is dropped too.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A second start while active is ignored, so the first activity and timeout stay in place.
     */
    public void start(NightstandActivity activity, boolean charging) {
        if (active) {
            return;
        }

        active = true;
        this.activity = activity;

        // The default handler is replaced once per instance. A second CrashHandler would capture
        // the first as its previous handler and delegate through both.
        if (!handlerInstalled) {
            handlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }

        // status: 1 - started by power, 2 - started by user, 0 - off
        if (charging) {
            prefs.getNightstandStatus().set(1);
        } else {
            prefs.getNightstandStatus().set(2);
        }
        CrashService.start(activity);

        scheduleTimeout();
    }

    public void installCrashHandler() {
        crashHandler = new ToggleableExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Reads the persisted status, not the active flag, so the answer is still true in a new
     * process after a crash or kill.
     */
    public boolean isRestartPending() {
        return ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().get()
                != 0;
    }

    public void stop() {
        if (!active) {
            return;
        }

        active = false;
        cancelTimeout();

        prefs.getNightstandStatus().set(0);
        if (activity != null) {
            CrashService.stop(activity);
        }
        activity = null;
    }

    /**
     * Status 1 (started by power) passes true to newIntent, and status 2 passes false. Status 0
     * means the session ended through stop, so nothing is launched.
     */
    public void restart(Context context) {
        Integer reason = prefs.getNightstandStatus().get();
        if (reason == 0) {
            return;
        }

        Intent i = NightstandActivity.newIntent(context, reason == 1, null);
        i.putExtra("isRestarted;", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Wraps the default handler that existed when start created it. Every crash is passed on to
     * that handler first.
     */
    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler previousHandler;

        public CrashHandler() {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {

            // With no active session the crash goes straight to the previous handler, and nothing
            // is finished or killed.
            if (!active) {
                previousHandler.uncaughtException(t, e);
                return;
            }

            // nightstand crash
            crashHandler.setEnabled(false);

            // handle exception
            previousHandler.uncaughtException(t, e);

            // crash handling
            if (activity != null) {
                // If the previous handler is the toggleable wrapper from installCrashHandler, it
                // was disabled just above, so that call returned without delegating; this finish
                // and kill end the process.
                activity.finish();
            }

            killProcess();
        }
    }

    /**
     * Only the 30-minute timeout posts to this handler. A message that arrives after stop is
     * ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // timeout is reached

        if (!active) {
            return true;
        }

        if (activity != null) {
            activity.finish();
        }

        killProcess();

        return true;
    }

    /**
     * The process kills itself. System.exit runs only if killProcess returns.
     */
    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
