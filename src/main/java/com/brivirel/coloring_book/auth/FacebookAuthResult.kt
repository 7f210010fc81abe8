/*
 * Carries either a Facebook access token or an error for the FACEBOOK channel, and each
 * single-argument constructor sets the other field to null.
 */
package com.brivirel.coloring_book.auth

import com.facebook.AccessToken

data class FacebookAuthResult(val data: AccessToken?, override val error: Throwable?) :
    BaseAuthResult<AccessToken>(AuthProviderId.FACEBOOK, data, error) {
    val authData: AccessToken?
        get() = data

    @Suppress("UNUSED")
    constructor(token: AccessToken?) : this(token, null)
    @Suppress("UNUSED")
    constructor(e: Throwable?) : this(null, e)
}
