/*
 * Runs Account Kit login through its own screen and reports each outcome on AuthResultBus under
 * ACCOUNT_KIT. login builds the screen configuration from the options bundle and starts it for a
 * result. The host activity must forward onActivityResult here, which turns the returned extra
 * into a token or an error.
 */
package com.brivirel.coloring_book.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.facebook.accountkit.ui.UIManager

class AccountKitAuthProvider(
    private val activity: Activity,
    private val requestCode: Int
) : AuthProvider {
    companion object {}

    override fun login(options: Bundle) {
        // Both serializable keys must be present, because a missing one reads as null and the
        // non-null cast then throws before any screen starts.
        val loginType = options.getSerializable("ARG_LOGIN_TYPE") as LoginType
        val responseType = options.getSerializable("ARG_RESPONSE_TYPE") as AccountKitActivity.ResponseType
        val uiManager = options.getParcelable<UIManager>("ARG_UI_MANAGER")
        val configBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(loginType, responseType)
        configBuilder.setUIManager(uiManager)
        configBuilder.setReadPhoneStateEnabled(false)
        val intent = Intent(activity, AccountKitActivity::class.java)
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configBuilder.build())
        activity.startActivityForResult(intent, requestCode)
    }

    override fun logout() {
        com.facebook.accountkit.AccountKit.logOut()
        // The logout is reported as an error result, so ACCOUNT_KIT subscribers see the session as
        // ended.
        AuthResultBus.publish(AccountKitAuthResult(AuthException("Logged out")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored and nothing is published.
        if (requestCode != this.requestCode) return
        val loginResult = data?.getParcelableExtra<AccountKitLoginResult>("account_kit_log_in_result")
        if (loginResult == null) {
            deliverError("Failed to get login result")
            return
        }

        loginResult.error?.let {
            deliverError(it.errorType.message)
            return
        }
        // A cancelled login publishes nothing, so the bus keeps its last result.
        if (loginResult.wasCancelled()) return
        // Only a token counts as success; an SDK error, a missing extra or a missing token each
        // publish an AuthException instead.
        val token = loginResult.accessToken ?: kotlin.run {
            deliverError("Access token is null")
            return
        }
        AuthResultBus.publish(AccountKitAuthResult(token))
    }

    private fun deliverError(message: String) {
        AuthResultBus.publish(AccountKitAuthResult(AuthException(message)))
    }
}
