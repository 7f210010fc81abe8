/*
 * Posts one notification that opens the daily coins activity when the scheduled job runs. schedule
 * queues the job under TAG after a delay, and onRunJob then sets up the channel, the tap intent
 * and the notification before reporting success.
 */
package com.brivirel.coloring_book.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brivirel.mandala.coloring.book.R
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

/**
 * Reminds the user once the free daily coins can be collected again: a notification that opens
 * the daily coins screen. schedule() replaces any reminder already waiting.
 */
class DailyCoinsReminder : Job() {

    override fun onRunJob(params: Params): Result {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O on; creating one again with the same id reuses the
        // existing channel, so doing it on every run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.free_daily_coins), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The activity is named by its full class name as a string, which must match the declared
        // activity.
        val intent = Intent().setClassName(context, DAILY_COINS_SCREEN)
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT refreshes an
        // existing pending intent instead of making a new one; newer Android versions require the
        // mutability flag.
        val pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.cb_status_bar_icon_android)
                .setContentTitle(context.getString(R.string.free_daily_coins))
                .setContentText(context.getString(R.string.free_daily_coins_get))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        // The fixed id makes a new reminder replace one still showing rather than add a second.
        manager.notify(NOTIFICATION_ID, notification)
        return Result.SUCCESS
    }

    companion object {
        const val TAG = "daily_coins_reminder"
        private const val CHANNEL_ID = "daily_coins"
        private const val NOTIFICATION_ID = 7401
        private const val DAILY_COINS_SCREEN = "com.brivirel.coloring_book.coins.daily_coins.CoinsDailyActivity"

        /**
         * The delay is in milliseconds, and setExact runs the job once after about that long.
         */
        fun schedule(delay: Long) {
            JobRequest.Builder(TAG)
                    .setExact(delay)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }
    }
}
