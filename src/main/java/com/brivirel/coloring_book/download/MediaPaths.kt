/*
 * Supplies absolute file paths for the promo video, the background music and the onboarding video.
 */
package com.brivirel.coloring_book.download

interface MediaPaths {
    val promoVideoPath: String
    val musicPath: String
    val onboardingVideoPath: String
}
