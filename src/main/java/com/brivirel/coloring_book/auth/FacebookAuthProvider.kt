/*
 * Connects Facebook's LoginManager to AuthResultBus under FACEBOOK. login registers a callback
 * through this instance's CallbackManager. The host activity must forward onActivityResult so the
 * CallbackManager can hand the result to that callback, which then publishes a token or an error.
 */
package com.brivirel.coloring_book.auth

import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookAuthProvider : AuthProvider {
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val loginManager: LoginManager = LoginManager.getInstance()

    override fun login(options: Bundle) {
        loginManager.registerCallback(callbackManager, FacebookCallback())
    }

    override fun logout() {
        loginManager.logOut()
        // The logout is published as an error result, so FACEBOOK subscribers see the session as
        // ended.
        AuthResultBus.publish(FacebookAuthResult(AuthException("Logged out")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private class FacebookCallback : com.facebook.FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            val event = FacebookAuthResult(result.accessToken)
            AuthResultBus.publish(event)
        }

        override fun onCancel() {
            // Cancellation publishes nothing
        }

        override fun onError(error: FacebookException?) {
            AuthResultBus.publish(FacebookAuthResult(AuthException(error?.message!!)))
        }
    }

}
