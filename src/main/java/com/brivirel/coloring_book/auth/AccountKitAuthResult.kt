/*
 * Carries either an Account Kit access token or an error for the ACCOUNT_KIT channel, and each
 * single-argument constructor sets the other field to null.
 */
package com.brivirel.coloring_book.auth

import com.facebook.accountkit.AccessToken

data class AccountKitAuthResult(val data: AccessToken?, override val error: Throwable?) :
    BaseAuthResult<AccessToken>(AuthProviderId.ACCOUNT_KIT, data, error) {
    val authData: AccessToken?
        get() = data

    @Suppress("UNUSED")
    constructor(token: AccessToken?) : this(token, null)
    @Suppress("UNUSED")
    constructor(e: Throwable?) : this(null, e)
}
