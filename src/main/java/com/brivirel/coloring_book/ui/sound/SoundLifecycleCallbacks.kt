/*
 * Starts and stops the relaxing sound as activities start and stop, sharing one count of started
 * activities between the two callbacks. A sound activity starts playback only when it is the first
 * one started, and stops it only when it is the last to stop. Any other activity stops the sound
 * while others are started, and restarts it when it stops while others remain.
 */
package com.brivirel.coloring_book.ui.sound

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.brivirel.coloring_book.nightstand.NightstandActivity
import com.brivirel.coloring_book.ui.common.BaseActivity

class SoundLifecycleCallbacks(private val relaxingSoundsManager: RelaxingSoundsManager) : Application.ActivityLifecycleCallbacks {

    private var startedActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) {
        val playSound = shouldPlaySound(activity)

        if (playSound) {
            if (startedActivityCount == 0) {
                relaxingSoundsManager.startSound()
            }
        } else if (startedActivityCount > 0) {
            relaxingSoundsManager.stopSound()
        }

        ++startedActivityCount
    }

    override fun onActivityStopped(activity: Activity) {
        val playSound = shouldPlaySound(activity)

        // Decremented before the check, so zero here means the stopping activity was the last one
        // started.
        --startedActivityCount

        if (startedActivityCount == 0) {
            if (playSound) {
                relaxingSoundsManager.stopSound()
            }
        } else {
            if (!playSound) {
                relaxingSoundsManager.startSound()
            }
        }
    }

    private fun shouldPlaySound(activity: Activity) =
        when (activity) {
            is NightstandActivity -> false
            is BaseActivity<*> -> true
            else -> false
        }
}
