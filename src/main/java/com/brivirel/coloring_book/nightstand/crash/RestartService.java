package com.brivirel.coloring_book.nightstand.crash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

/**
 * Sticky {@link android.app.Service} that is kept running while a crash is awaited.
 * If the system restarts it without an intent, the app process died and a crash is reported.
 */
public class RestartService extends Service {

    public static void startAwaitingCrash(Context context) {
        Intent intent = new Intent(context, RestartService.class);
        intent.setAction("await crash");
        context.startService(intent);
    }

    public static void stopAwaitingCrash(Context context) {
        context.stopService(new Intent(context, RestartService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Normal starts always carry an intent. A null intent means the system restarted this
        // sticky service after its process died, so this is reported once as a crash.
        if (intent == null) {
            NightstandSession.getInstance().restart(this); // crash was detected

            stopSelf();
            return START_NOT_STICKY;
        }

        // With START_STICKY, the system restarts the service after the process dies, which is what
        // makes crash detection work.
        return START_STICKY;
    }
}
