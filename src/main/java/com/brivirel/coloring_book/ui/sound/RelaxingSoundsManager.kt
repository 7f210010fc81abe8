/*
 * Plays the saved or chosen relaxing sound through a SoundPlayer, publishes whether a track is
 * playing on playingSubject, and keeps an ongoing notification up while a track plays. The id "-1"
 * stored in preferences means no sound, so starting, resuming and syncing all skip it. Every new
 * track first goes through stopAndHideNotification, which releases the player and removes the
 * notification before anything else starts.
 */
package com.brivirel.coloring_book.ui.sound

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.brivirel.coloring_book.App
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class RelaxingSoundsManager(
    private val app: App,
    private val relaxingPlayer: SoundPlayer,
    private val prefsRepository: AppPreferences,
    private val context: Context,
    private val notificationManager: NotificationManager
) {
    /**
     * Starts at false so a new subscriber gets a value at once; becomes true after a track starts
     * and false whenever playback is released.
     */
    val playingSubject = BehaviorSubject.createDefault(false)

    /**
     * Called on every play, so on Android O and later the low-importance channel is created each
     * time before the builder, which needs its id there.
     */
    private fun showNotification() {
        val intent = SoundsActivity.createIntent(context, false)
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, 0)
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "Bg sounds",
                context.resources.getString(R.string.action_relaxing_sounds),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
            builder = Notification.Builder(context, notificationChannel.id)
        } else {
            builder = Notification.Builder(context)
        }
        val notification = builder
            .setContentTitle(context.resources.getString(R.string.action_relaxing_sounds))
            .setContentText(context.resources.getString(R.string.tap_to_relaxing_sounds))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
            .setOngoing(true)
            .build()

        // The fixed id makes each new notification replace the previous one and lets
        // stopAndHideNotification cancel it.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Counts track sessions, bumping the counter only when the saved track differs from the last
     * recorded one: saved "3" with session "0" sets the session to "3" and adds 1, and a second
     * call with "3" changes nothing.
     */
    private fun updateSessionTrack() {
        val currentTrack = prefsRepository.relaxingSoundId.get()
        val sessionTrack = prefsRepository.sessionTrackId.get()
        val diff = currentTrack != sessionTrack

        if (diff) {
            prefsRepository.sessionTrackId.set(currentTrack)
            prefsRepository.relaxingSoundsSessionCounter.set(prefsRepository.relaxingSoundsSessionCounter.get() + 1)
        }
    }

    private fun stopAndHideNotification() {
        relaxingPlayer.release()
        playingSubject.onNext(false)
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * With the "off" id nothing happens at all, not even a stop.
     */
    private fun resumeSavedTrack() {
        val soundId = prefsRepository.relaxingSoundId.get()
        // "-1" is the id of the "off" entry
        if (soundId != "-1") {
            playTrack(soundId)
        }
    }

    /**
     * Playback is released and the notification is hidden before the player is asked to save its
     * stats.
     */
    private fun stopSounds() {
        stopAndHideNotification()
        relaxingPlayer.saveStats()
    }

    /**
     * Each call registers another SoundLifecycleCallbacks instance for this manager on the App.
     */
    fun registerLifecycleCallbacks() {
        app.registerActivityLifecycleCallbacks(SoundLifecycleCallbacks(this))
    }

    /**
     * The session counter is left alone while "off" is saved.
     */
    fun syncSessionTrack() {
        val soundId = prefsRepository.relaxingSoundId.get()
        if (soundId != "-1") {
            updateSessionTrack()
        }
    }

    fun startSound() {
        resumeSavedTrack()
        Timber.tag("Sounds_Sounds").d("sound start")
    }

    fun stopSound() {
        stopSounds()
        Timber.tag("Sounds_Sounds").d("sound stop")
    }

    /**
     * Persists the "off" id and an empty name, so a later startSound plays nothing.
     */
    fun clearSelection() {
        stopAndHideNotification()
        prefsRepository.relaxingSoundId.set("-1")
        prefsRepository.relaxingSoundName.set("")
    }

    /**
     * The current track is stopped even when the new id is "-1", so passing "off" only silences
     * playback.
     */
    private fun playTrack(soundId: String) {
        stopAndHideNotification()
        if (soundId != "-1") {
            relaxingPlayer.play(soundId)
            playingSubject.onNext(true)
            showNotification()
        }
    }

    /**
     * Plays first, then persists the id and title, so the next resumeSavedTrack replays this
     * track.
     */
    fun selectTrack(soundId: String, title: String) {
        playTrack(soundId)
        prefsRepository.relaxingSoundId.set(soundId)
        prefsRepository.relaxingSoundName.set(title)
    }

    companion object {
        private const val NOTIFICATION_ID = 100003
    }
}
