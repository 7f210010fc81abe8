/*
 * Wraps the Account Kit current-account lookup in an RxJava Maybe that reports whether someone is
 * signed in. Each subscription starts a new lookup. The callback emits true only when an account
 * comes back, and an Account Kit error is emitted as false rather than as a stream error.
 */
package com.brivirel.coloring_book.accountkit

import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitCallback
import com.facebook.accountkit.AccountKitError
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * Account Kit account status reporter.
 */
class AccountKitStatus {

    fun isLoggedIn(): Maybe<Boolean> {
        return Maybe
                .create(LoginStatusSource())
    }


    private class LoginStatusSource : MaybeOnSubscribe<Boolean> {

        override fun subscribe(emitter: MaybeEmitter<Boolean>) {
            AccountKit.getCurrentAccount(CurrentAccountCallback(emitter))
        }


        private class CurrentAccountCallback(private val emitter: MaybeEmitter<Boolean>) : AccountKitCallback<Account> {

            override fun onSuccess(account: Account?) {
                // A null account means no one is signed in, so this emits false.
                emitter.onSuccess(account != null)
            }

            override fun onError(error: AccountKitError?) {
                emitter.onSuccess(false)
            }
        }
    }
}
