package com.brivirel.coloring_book.accountkit

import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.brivirel.coloring_book.accountkit.AccountKitCallback
import com.facebook.accountkit.AccountKitError
import g.a.m_2
import g.a.n_2
import g.a.p_2

/**
 * Account Kit account status reporter.
 */
class AccountKitStatus {

    /**
     * Completes with true or false and never with an error.
     */
    fun isLoggedIn(): m_2<Boolean> {
        return m_2
                .a(LoginStatusSource())
    }


    private class LoginStatusSource : p_2<Boolean> {

        override fun a(emitter: n_2<Boolean>) {
            AccountKit.getCurrentAccount(CurrentAccountCallback(emitter))
        }


        private class CurrentAccountCallback(private val emitter: n_2<Boolean>) : AccountKitCallback<Account> {

            override fun onSuccess(account: Account?) {
                // A null account means nobody is logged in.
                emitter.onSuccess(account != null)
            }

            /**
             * A failed lookup is reported as logged out instead of passing the error on.
             */
            override fun onError(error: AccountKitError?) {
                emitter.onSuccess(false)
            }
        }
    }
}
