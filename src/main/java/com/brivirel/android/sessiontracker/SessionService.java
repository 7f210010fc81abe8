package com.brivirel.android.sessiontracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that runs during a session and ends the session when the app's task is removed.
 */
public class SessionService extends Service {

    /**
     * Starts service.
     *
     * @param context application context
     */
    public static void start(Context context) {
        // A null context is ignored, because applyState passes a weakly held context that may
        // already be cleared.
        if (context != null) {
            context.startService(new Intent(context, SessionService.class));
        }
    }

    /**
     * Stops service.
     *
     * @param context application context
     */
    public static void stop(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, SessionService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.isLoggable("SessionTracker", Log.DEBUG);
        // With START_STICKY the system recreates the service after killing it and may pass a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.isLoggable("SessionTracker", Log.DEBUG);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task ends the session at once instead of after the timeout, and the service
        // then stops itself.
        SessionTracker.getInstance().endSession();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
