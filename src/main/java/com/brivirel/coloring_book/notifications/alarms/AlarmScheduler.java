package com.brivirel.coloring_book.notifications.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivirel.coloring_book.App;

/**
 * Schedules the app's alarms; AlarmReceiver runs the job of each alarm id when it fires.
 */
public final class AlarmScheduler {

    /** The automatic backup. */
    public static final long ALARM_BACKUP = 5L;

    private AlarmScheduler() {
    }

    public static long timeFromNow(long delayMillis) {
        return System.currentTimeMillis() + delayMillis;
    }

    /**
     * Sets the alarm with this id to fire at the given wall-clock time, replacing one already set.
     */
    public static void schedule(long triggerAtMillis, long alarmId) {
        Context context = App.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(AlarmReceiver.EXTRA_ALARM_ID, alarmId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }
}
