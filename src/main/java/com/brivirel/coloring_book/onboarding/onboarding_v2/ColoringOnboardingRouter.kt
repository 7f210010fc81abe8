/*
 * Navigation an onboarding screen asks of its host: finish onboarding, or open a plain or filled
 * image.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.widget.ImageView

interface ColoringOnboardingRouter {
    fun finishOnboarding()
    fun showImage(v: ImageView?, key: String?)
    fun showFilledImage(v: ImageView?, key: String?)
}
