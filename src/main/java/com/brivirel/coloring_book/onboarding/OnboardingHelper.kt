/*
 * Starts the onboarding activity chosen by the onboardingType preference, using settings fetched
 * once when the object is first used.
 */
package com.brivirel.coloring_book.onboarding

import android.app.Activity
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.onboarding.onboarding_v1.VideoOnboardingActivity
import com.brivirel.coloring_book.onboarding.onboarding_v2.ColoringOnboardingActivity

object OnboardingHelper {
    private val preferences = ColoringBookComponent.getInstance().appSettings
    fun show(activity: Activity, animate: Boolean) {
        // Any value other than "coloring" or "video" starts nothing; animate only reaches the
        // video flow.
        when (preferences.onboardingType.get()) {
            "coloring" -> ColoringOnboardingActivity.launch(activity)
            "video" -> VideoOnboardingActivity.start(activity, animate)
        }
    }
}
