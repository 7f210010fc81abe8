/*
 * Keeps a started service alive for the length of a nightstand session. The static start and stop
 * methods send explicit intents to it. When the system recreates it after the process dies, it
 * asks NightstandSession to reopen the screen.
 */
package com.brivirel.coloring_book.nightstand.crash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CrashService extends Service {

    public static void start(Context context) {
        Intent intent = new Intent(context, CrashService.class);
        intent.setAction("await crash");
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, CrashService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent only arrives when the system restarts a sticky service itself, so this
        // branch runs after the process was killed, never after the start method.
        if (intent == null) {
            NightstandSession.getInstance().restart(this);
            stopSelf();
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
