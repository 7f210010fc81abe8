package com.brivirel.android.attribution

import android.os.Build
import android.os.Handler

/**
 * Handles delayed start of an Android service.
 *
 * On Android O and later the start is posted with a delay of 700 ms,
 * and [stopDelayed] cancels a start that is still pending.
 */
internal class DelayedServiceStarter {

    /**
     * Bound to the looper of the constructing thread, so delayed starts run there. Construction
     * throws on a thread without a looper.
     */
    private val handler = Handler()

    private val isOreoOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Cancels a pending delayed start on Android O and later, then stops the service.
     */
    fun stopDelayed(stopService: () -> Unit) {
        if (isOreoOrLater) {
            // Drops every pending callback on this handler, not only the latest start.
            handler.removeCallbacksAndMessages(null)
        }
        stopService()
    }

    /**
     * Starts the service, with a delay of 700 ms on Android O and later.
     */
    fun startDelayed(startService: () -> Unit) {
        if (isOreoOrLater) {
            // start with a delay of 700ms
            handler.postDelayed({
                startService()
            }, 700)
        } else {
            startService()
        }
    }
}
