/*
 * Shows a warning screen with a later button and a login button. Each way out of the screen (back,
 * later or login) marks the account attached through LoginPrefsViewModel. Opening the screen
 * clears that mark in onCreate. The login path opens ReLoginActivity and closes this screen, so
 * back from there does not return here.
 */
package com.brivirel.coloring_book.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

class WarningLoginActivity : BaseBannerActivity<LoginPrefsViewModel>() {

    /**
     * A new LoginPrefsViewModel is built on each call. ViewModelProviders uses it only when the
     * activity has no stored instance.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory
        = ViewModelFactory(
            LoginPrefsViewModel(
                Injection.get().providePreferences(),
                Injection.get().provideConnectivity()
            )
        )

    override fun getViewModel(): LoginPrefsViewModel
        = ViewModelProviders.of(this, viewModelProviderFactory).get(LoginPrefsViewModel::class.java)

    override fun isChangingOrientationEnabled() = false

    override fun onBackPressed() {
        // Marked before the default back handling closes the screen.
        viewModel.markAccountAttached()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning)

        // Cleared on every onCreate, including recreation, until one of the exits marks it again.
        viewModel.clearAccountAttached()

        findViewById<TextView>(ViewIds.btn_later).setOnClickListener {
            viewModel.markAccountAttached()
            finish()
        }
        findViewById<Button>(ViewIds.btn_login).setOnClickListener {
            viewModel.markAccountAttached()
            // ReLoginActivity is started before this screen finishes, so the user moves straight
            // to re-login.
            startActivity(ReLoginActivity.createIntent(this))
            finish()
        }
    }

    companion object {

        fun createIntent(context: Context) = Intent(context, WarningLoginActivity::class.java)
    }
}
