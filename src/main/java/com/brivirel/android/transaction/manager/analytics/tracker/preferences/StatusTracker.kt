/*
 * Declares the two-step contract of a status tracker, with init called before updateStatus. It
 * also provides a ModuleBuilder stub creator that returns a tracker ignoring both calls.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.preferences

import android.content.Context
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.selection.VerificationProvider

/**
 * Update preferences with data from each new verification of purchases
 */
internal interface StatusTracker {

    fun init(context: Context, verificationToTrackSelector: VerificationProvider)

    fun updateStatus(verificationResult: VerificationResult)

    /**
     * Each create call returns a new do-nothing tracker; the result is typed Any, so it must be
     * cast to StatusTracker.
     */
    class NoOpTrackerFactory : ModuleBuilder.StubCreator {
        override fun create(): Any = NoOpStatusTracker()
    }

    private class NoOpStatusTracker : StatusTracker {
        override fun init(context: Context, verificationToTrackSelector: VerificationProvider) = Unit
        override fun updateStatus(verificationResult: VerificationResult) = Unit
    }
}
