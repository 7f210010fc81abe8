/*
 * Maps an AuthProviderId to a new provider instance. The when covers every enum value, so a new
 * value will not compile until it gets a branch.
 */
package com.brivirel.coloring_book.auth

import android.app.Activity
import com.brivirel.coloring_book.auth.AuthProviderId.ACCOUNT_KIT
import com.brivirel.coloring_book.auth.AuthProviderId.FACEBOOK
import com.brivirel.coloring_book.auth.AuthProviderId.GOOGLE

/**
 * Auth providers factory
 */
object AuthProviderFactory {
    fun create(providerId: AuthProviderId, activity: Activity, requestCode: Int): AuthProvider {
        return when(providerId) {
            GOOGLE -> GoogleAuthProvider(activity, requestCode)
            // FacebookAuthProvider takes neither the activity nor the request code.
            FACEBOOK -> FacebookAuthProvider()
            ACCOUNT_KIT -> AccountKitAuthProvider(activity, requestCode)
        }
    }
}
