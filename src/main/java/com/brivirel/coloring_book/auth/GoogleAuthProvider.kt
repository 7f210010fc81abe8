/*
 * Runs Google sign-in, silent or interactive, and publishes each outcome on AuthResultBus under
 * GOOGLE. login first signs out or announces a logout, then rebuilds the client for the requested
 * scope. It then either tries a silent sign-in or opens the sign-in screen, in some cases after
 * revoking access. The client is shared state across calls, and the host activity must forward
 * onActivityResult to finish an interactive attempt.
 */
package com.brivirel.coloring_book.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brivirel.mandala.coloring.book.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class GoogleAuthProvider(
    private val activity: Activity,
    private val requestCode: Int
) : AuthProvider {
    companion object

    /**
     * Rebuilt on every login and created on demand by logout, so it is null only before either has
     * run.
     */
    private var signInClient: GoogleSignInClient? = null

    override fun login(options: Bundle) {
        val scope = options.getParcelable<Scope>("ARG_SCOPE")
        // Missing booleans read as false, so an empty bundle means an interactive, unforced
        // sign-in with no extra scope.
        val silent = options.getBoolean("ARG_SILENT")
        val force = options.getBoolean("ARG_FORCE")

        // "Logged out" is published first, so subscribers always see it before the outcome of this
        // attempt; a silent attempt keeps the current account signed in so it can be reused.
        if (silent) {
            AuthResultBus.publish(GoogleAuthResult(AuthException("Logged out")))
        } else {
            logout()
        }
        // The client is built after logout, so the sign-out runs on the previous client and the
        // new one carries this attempt's scope.
        signInClient = createClient(activity, scope)

        if (silent) {
            signInClient?.silentSignIn()
                ?.addOnSuccessListener(GoogleSuccessListener())
                ?.addOnFailureListener(GoogleFailureListener(this, force))
        } else {
            revokeOrLaunchSignIn(force)
        }
    }

    override fun logout() {
        // logout can run before any login, so a client without a scope is built just to sign out.
        if (signInClient == null) {
            signInClient = createClient(activity, null)
        }
        signInClient?.signOut()
        AuthResultBus.publish(GoogleAuthResult(AuthException("Logged out")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code signs the user out and publishes "Logged out".
        if (requestCode != this.requestCode) {
            logout()
            return
        }
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException when the intent holds a failed sign-in, and that
            // exception is published as the error.
            val account = task.getResult(ApiException::class.java)
            AuthResultBus.publish(GoogleAuthResult(account))
        } catch (e: ApiException) {
            AuthResultBus.publish(GoogleAuthResult(e))
        }
    }

    private fun launchSignInIntent() {
        signInClient?.signInIntent?.let {
            activity.startActivityForResult(it, requestCode)
        }
    }

    private fun getServerClientId(): String {
        return activity.getString(R.string.client_server_id)
    }

    private fun createOptionsBuilder(): GoogleSignInOptions.Builder {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).apply {
            requestEmail()
            // Asks for the email and for an ID token aimed at the server client id taken from
            // string resources.
            requestIdToken(getServerClientId())
        }
        return builder
    }

    private fun buildOptions(): GoogleSignInOptions {
        return createOptionsBuilder().build()
    }

    private fun buildOptionsWithScope(scope: Scope): GoogleSignInOptions {
        val builder = createOptionsBuilder().apply { requestScopes(scope) }
        return builder.build()
    }

    /**
     * With force, access is revoked first, and the sign-in screen opens whether the revocation
     * succeeds or fails. A null client opens nothing.
     */
    private fun revokeOrLaunchSignIn(force: Boolean) {
        if (force) {
            signInClient?.revokeAccess()
                ?.addOnSuccessListener {
                    launchSignInIntent()
                }
                ?.addOnFailureListener {
                    launchSignInIntent()
                }
        } else {
            launchSignInIntent()
        }
    }

    private fun createClient(activity: Activity, scope: Scope?): GoogleSignInClient {
        // A null scope falls back to the default options, which ask only for email and an ID
        // token.
        val options = scope?.let { buildOptionsWithScope(it) } ?: buildOptions()
        return GoogleSignIn.getClient(activity, options)
    }

    private class GoogleSuccessListener : OnSuccessListener<GoogleSignInAccount> {
        override fun onSuccess(googleSignInAccount: GoogleSignInAccount) {
            AuthResultBus.publish(GoogleAuthResult(googleSignInAccount))
        }
    }

    private class GoogleFailureListener(
        private val googleAuth: GoogleAuthProvider,
        private val force: Boolean
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // Failures that are not ApiException get code -1, which never matches
            // SIGN_IN_REQUIRED, so they are published as errors.
            val code = (e as? ApiException)?.statusCode
                ?: -1
            // For example, a silent login with force false that fails with SIGN_IN_REQUIRED opens
            // the sign-in screen, while with force true the same failure is published.
            if (!force && code == CommonStatusCodes.SIGN_IN_REQUIRED) {
                googleAuth.revokeOrLaunchSignIn(force = false)
            } else {
                AuthResultBus.publish(GoogleAuthResult(e))
            }
        }
    }

}
