/*
 * Keeps the free daily image notification alarm in step with the device. On boot it re-arms the
 * alarm; on clock or time-zone changes it refreshes the stored images from cache and re-arms; when
 * the alarm fires it hands off to DailyImagesUpdateService under a wake lock. For premium users
 * the alarm is cancelled instead. The alarm's PendingIntent targets this receiver with
 * ACTION_POST_NOTIFICATION, the same action string the service checks for.
 */
package com.brivirel.coloring_book.daily_image.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.util.Pair;
import android.text.TextUtils;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.model.Item;

import timber.log.Timber;

import java.util.Calendar;

/**
 * Receiver, schedules notifications for the free daily image.
 */
public class DailyImagesUpdateReceiver extends WakefulBroadcastReceiver {

    private static final String ACTION_POST_NOTIFICATION = "ACTION_POST_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Checked on every broadcast with a non-empty action, so a user who has become
                // premium loses the alarm on the next such broadcast.
                if ((Boolean) AppComponent.getInstance().premiumPreference().get()) {
                    Timber.d("user has premium subscription");
                    cancelNotification(context);
                } else {
                    Timber.d("received action %s", action);
                    Intent i = new Intent(context, DailyImagesUpdateService.class);
                    // Alarms set with AlarmManager do not survive a reboot, so boot only re-arms
                    // the alarm.
                    if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                        scheduleNotification(context);
                    } else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                        i.setAction(DailyImagesUpdateService.ACTION_UPDATE_FROM_CACHE);
                        startWakefulService(context, i);
                        scheduleNotification(context);
                    } else if (action.equals(ACTION_POST_NOTIFICATION)) {
                        i.setAction(ACTION_POST_NOTIFICATION);
                        startWakefulService(context, i);
                    }
                }
            }
        }
    }

    /**
     * Requests an update from web if no daily images are stored, then schedules the notification.
     */
    public static void requestUpdate(Context context) {
        Pair<Item, Item> images = (Pair<Item, Item>) AppComponent.getInstance().dailyImagesPreference().get();

        // Any stored pair skips the fetch, and the alarm is re-armed either way. This path uses
        // startService, so no wake lock is held.
        if (images == null) {
            Intent i = new Intent(context, DailyImagesUpdateService.class);
            i.setAction(DailyImagesUpdateService.ACTION_UPDATE_FROM_WEB);
            context.startService(i);
        }

        scheduleNotification(context);
    }

    /**
     * Schedules a daily notification between 7:00 and 7:30 pm, deriving minute and second from
     * the device's boot time.
     */
    private static void scheduleNotification(Context context) {
        // infer boot time
        Calendar bootTime = Calendar.getInstance();
        // Wall-clock time minus the time elapsed since boot gives the boot instant.
        bootTime.setTimeInMillis(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        Timber.d("device booted on %s, deriving notification time from boot (between 7:00 and 7:30 pm)",
                bootTime.getTime());
        Calendar reference = Calendar.getInstance();
        reference.set(Calendar.HOUR_OF_DAY, 19);
        // Halving the boot minute (0–59) gives 0–29, so a device gets a stable time within the
        // half hour: for example, a boot at 08:47:12 gives 19:23:12.
        reference.set(Calendar.MINUTE, bootTime.get(Calendar.MINUTE) / 2);
        reference.set(Calendar.SECOND, bootTime.get(Calendar.SECOND));
        reference.set(Calendar.MILLISECOND, 0);

        // If that time has already passed today, the first alarm is tomorrow. After that it
        // repeats roughly daily and wakes the device.
        if (reference.getTimeInMillis() < System.currentTimeMillis()) {
            reference.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, reference.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, createNotificationIntent(context));
        Timber.d("scheduled free daily image notification for %s", reference.getTime());
    }

    private static void cancelNotification(Context context) {
        AlarmManager alarmManager = getAlarmManager(context);
        // The cancel matches the scheduled alarm because createNotificationIntent builds an equal
        // PendingIntent, with the same component, action and request code 0.
        alarmManager.cancel(createNotificationIntent(context));
        Timber.d("cancelled free daily image update service");
    }

    private static PendingIntent createNotificationIntent(Context context) {
        Intent i = new Intent(context, DailyImagesUpdateReceiver.class);
        i.setAction(ACTION_POST_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, i, 0);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
