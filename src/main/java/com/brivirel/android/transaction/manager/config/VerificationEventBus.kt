/*
 * An in-memory bus that relays verification results to every current subscriber. It delivers only
 * what is published after a subscriber attaches and does not buffer or replay earlier results.
 */
package com.brivirel.android.transaction.manager.config

import com.brivirel.android.verification.data.VerificationResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object VerificationEventBus {
    private val verificationSubject = PublishSubject.create<VerificationResult>()

    fun publish(verificationResult: VerificationResult) {
        verificationSubject.onNext(verificationResult)
    }

    fun asObservable(): Observable<VerificationResult> = verificationSubject
}
