/*
 * Builds and posts two reminder notifications on one channel, each opening a deep link in this app
 * when tapped. Both go through show, which creates the channel on Android O and later, wraps the
 * link in an immutable PendingIntent and posts under a fixed id. A second reminder of the same
 * kind therefore replaces the first instead of stacking.
 */
package com.brivirel.coloring_book.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brivirel.mandala.coloring.book.R

/**
 * Posts the social feed reminders: one for a user who left the feed without logging in, which
 * opens the login over the profile, and one for a user who published, which opens the feed.
 */
class NotificationHelper(private val context: Context) {

    fun showLastLoginNotification() {
        show(LAST_LOGIN_ID, R.string.social_feed_login_notification_title,
                R.string.social_feed_login_notification_text, "apalonclrbk://profilecreate.com")
    }

    fun showLastPublishNotification() {
        show(LAST_PUBLISH_ID, R.string.social_feed_publish_notification_title,
                R.string.social_feed_publish_notification_text, "apalonclrbk://inspire.com")
    }

    private fun show(id: Int, titleRes: Int, textRes: Int, link: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing but its name, so doing it on
            // every post keeps the channel in place and its name in the current language.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.social_feed_notification_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // setPackage keeps the VIEW intent inside this app, so only its own activities can handle
        // the link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
        // The notification id doubles as the request code, so the two reminders get separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes an existing one. A mutability flag is
        // required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.cb_status_bar_icon_android)
                .setContentTitle(context.getString(titleRes))
                .setContentText(context.getString(textRes))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        manager.notify(id, notification)
    }

    companion object {
        private const val CHANNEL_ID = "social_feed"
        /**
         * One fixed id per reminder kind. Any other notification posted under the same id would
         * replace these.
         */
        private const val LAST_LOGIN_ID = 7301
        private const val LAST_PUBLISH_ID = 7302
    }
}
