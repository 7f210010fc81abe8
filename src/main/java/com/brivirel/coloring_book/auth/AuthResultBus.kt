/*
 * Keeps one BehaviorSubject per provider, seeded with a "Not authorized" error result, so a new
 * subscriber at once receives the latest outcome for that provider. Providers publish under their
 * own id, and the observe methods return typed streams.
 */
package com.brivirel.coloring_book.auth

import com.brivirel.coloring_book.auth.AuthProviderId.ACCOUNT_KIT
import com.brivirel.coloring_book.auth.AuthProviderId.FACEBOOK
import com.brivirel.coloring_book.auth.AuthProviderId.GOOGLE
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * This bus provides events which represent auth result.
 */
object AuthResultBus {
    private val subjects = hashMapOf<AuthProviderId, BehaviorSubject<AuthResult<*>>>(
        GOOGLE to BehaviorSubject.createDefault<AuthResult<*>>(GoogleAuthResult(AuthException("Not authorized"))),
        FACEBOOK to BehaviorSubject.createDefault<AuthResult<*>>(FacebookAuthResult(AuthException("Not authorized"))),
        ACCOUNT_KIT to BehaviorSubject.createDefault<AuthResult<*>>(AccountKitAuthResult(AuthException("Not authorized")))
    )

    private fun observeAuthResult(providerId: AuthProviderId): Observable<AuthResult<*>> = subjects[providerId]!!

    /**
     * A new subscriber gets three emissions at once, one current value from each subject.
     */
    fun observeAll(): Observable<AuthResult<*>> = Observable.merge(subjects.values)
    /**
     * Data-class equality drives distinctUntilChanged, and AuthException compares by identity, so
     * two separately created "Logged out" results both pass.
     */
    fun observeFacebook() = observeAuthResult(FACEBOOK).ofType(FacebookAuthResult::class.java).distinctUntilChanged()
    fun observeGoogle() = observeAuthResult(GOOGLE).ofType(GoogleAuthResult::class.java).distinctUntilChanged()
    fun observeAccountKit() = observeAuthResult(ACCOUNT_KIT).ofType(AccountKitAuthResult::class.java).distinctUntilChanged()

    fun <R : AuthResult<*>> publish(authResult: R) {
        subjects[authResult.provider]?.onNext(authResult)
    }
}
