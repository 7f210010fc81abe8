/*
 * Carries either a Google account or an error for the GOOGLE channel. observeGoogle drops a result
 * that equals the previous one, comparing both fields.
 */
package com.brivirel.coloring_book.auth

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

data class GoogleAuthResult(val data: GoogleSignInAccount?, override val error: Throwable?) :
    BaseAuthResult<GoogleSignInAccount>(AuthProviderId.GOOGLE, data, error) {
    val authData: GoogleSignInAccount?
        get() = data

    @Suppress("UNUSED")
    constructor(account: GoogleSignInAccount?) : this(account, null)
    @Suppress("UNUSED")
    constructor(e: Throwable?) : this(null, e)
}
