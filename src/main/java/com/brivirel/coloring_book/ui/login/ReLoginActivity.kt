/*
 * Shows a re-login screen with Facebook and Google sign-in and hands the result back to its
 * caller. Button clicks go to ReLoginViewModel, whose LiveData streams then drive the screen. Spot
 * loading and Facebook errors each start a login through an AuthProvider handler and a click on an
 * SDK button. Error ids show as snackbars, and a finish intent is returned with RESULT_OK. The
 * three handlers are created at the end of onCreate and are passed each activity result, while the
 * spot-tracking flag survives recreation through the saved instance state.
 */
package com.brivirel.coloring_book.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.auth.AuthProvider
import com.brivirel.coloring_book.auth.AuthProviderFactory
import com.brivirel.coloring_book.auth.AuthProviderId
import com.brivirel.coloring_book.auth.AuthResultBus
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity
import com.brivirel.coloring_book.ui.message_dialog.MessageDialogFragment
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton
import com.google.android.material.snackbar.Snackbar
import java.util.Locale

class ReLoginActivity : RewardedVideoActivity<ReLoginViewModel>() {

    /**
     * Each handler stays null until the end of onCreate. Every use is a safe call, so a call made
     * while a handler is null is skipped.
     */
    private var facebookHandler: AuthProvider? = null
    private var accountKitHandler: AuthProvider? = null
    private var googleHandler: AuthProvider? = null
    private var messageDialog: MessageDialogFragment? = null
    /**
     * Set to true once the spot has been tracked, and saved under EXTRA_IS_SHOWN so that a
     * recreated instance does not track it a second time.
     */
    private var isShown = false

    private val spot: String by lazy { "Relogin From Ak" }

    /**
     * Builds the ViewModel only when create is called. ViewModelProviders uses the factory only
     * when this activity has no stored instance yet.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory
        = object : ViewModelProvider.Factory {
            // The ViewModel is built here with the injected preferences, connectivity and social
            // registrar, plus the AuthResultBus object itself. It is then handed to
            // ViewModelFactory, which produces the instance for modelClass.
            override fun <T : ViewModel> create(modelClass: Class<T>): T = Injection.get().run {
                ViewModelFactory(
                    ReLoginViewModel(
                        providePreferences(),
                        provideConnectivity(),
                        AuthResultBus,
                        provideSocialRegistrar()
                    )
                ).create(modelClass)
            }
        }

    /**
     * Asks the activity's ViewModel store, so the same ReLoginViewModel survives configuration
     * changes.
     */
    override fun getViewModel(): ReLoginViewModel
        = ViewModelProviders.of(this, viewModelProviderFactory).get(ReLoginViewModel::class.java)

    private fun restartActivity() {
        // The Google button only serves as a handler for the delay. onDestroy removes the same
        // runnable from this button so that a pending restart does not fire after destruction.
        findViewById<AppCompatButton>(ViewIds.button_google).postDelayed(restart, 1000)
    }

    /**
     * Finishes and relaunches with the same intent and its extras. The new instance gets no saved
     * state, so startLoginOnce tracks the spot again.
     */
    private val restart = Runnable {
        finish()
        startActivity(intent)
    }

    private fun setupPrivacyText() {
        val locale = Locale.getDefault()
        // Each link title is wrapped in an underlined anchor and then inserted into the combined
        // format string from resources.
        val ppTitle = String.format(locale, "<u><a href=\"https://www.app-vendor.example/privacy_policy.html\">%s</a></u>", getString(R.string.login_privacy_policy))
        val agrTitle = String.format(locale, "<u><a href=\"https://www.app-vendor.example/terms_of_use.html\">%s</a></u>", getString(R.string.login_licence_agreement))
        val text = getString(R.string.login_privacy_policy_and_licence_agreement, ppTitle, agrTitle)
        // FROM_HTML_MODE_LEGACY needs API 24, so older devices fall back to the one-argument
        // fromHtml.
        val textSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
        findViewById<TextView>(ViewIds.text_view_privacy).text = textSpanned
        // Without LinkMovementMethod the anchors would render but taps would not open them.
        findViewById<TextView>(ViewIds.text_view_privacy).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initClickListeners() {
        findViewById<AppCompatImageButton>(ViewIds.button_close).setOnClickListener { onCloseClick() }
        findViewById<AppCompatButton>(ViewIds.button_facebook).setOnClickListener { onFacebookClick() }
        findViewById<AppCompatButton>(ViewIds.button_google).setOnClickListener { onGoogleClick() }
    }

    private fun onCloseClick() {
        finish()
    }

    private fun startFacebookLogin() {
        // The handler is told to log in first, and then the LoginButton is clicked to start the
        // SDK's own flow.
        facebookHandler?.login(Bundle())
        findViewById<LoginButton>(ViewIds.button_facebook_hidden).performClick()
    }

    private fun startGoogleLogin() {
        val args = Bundle().apply {
            putBoolean("ARG_SILENT", false)
            putBoolean("ARG_FORCE", false)
        }
        // Both flags are false, so the Google handler gets a login that is neither silent nor
        // forced.
        googleHandler?.login(args)
        findViewById<SignInButton>(ViewIds.button_hidden).performClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each non-null handler receives every result together with its request code. Facebook and
        // the account kit handler share code 1666, so both see those results.
        facebookHandler?.onActivityResult(requestCode, resultCode, data)
        googleHandler?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        accountKitHandler?.onActivityResult(requestCode, resultCode, data)
    }

    private fun observeViewModel() {
        viewModel.run {
            // The launching intent is read before any observer is attached.
            readClickModel(intent)
            loadingState.observe(this@ReLoginActivity, Observer { isLoading ->
                findViewById<FrameLayout>(ViewIds.progress_bar).visibility = if (isLoading == true) View.VISIBLE else View.GONE
            })
            // Any emission starts a Facebook login, and the emitted value is ignored.
            getSpotLoading().observe(this@ReLoginActivity, Observer {
                startFacebookLogin()
            })
            // A Facebook error falls through to a Google login attempt.
            getFacebookError().observe(this@ReLoginActivity, Observer {
                startGoogleLogin()
            })
            // A null id is dropped, so only real string resources reach the snackbar.
            getErrorMessage().observe(this@ReLoginActivity, Observer { stringId ->
                stringId?.let {
                    showSnackbar(stringId)
                }
            })
            getFinishIntent().observe(this@ReLoginActivity, Observer {
                // The emitted intent becomes the result data for the caller.
                setResult(Activity.RESULT_OK, it)
                finish()
            })
            getAccountAttached().observe(this@ReLoginActivity, Observer {
                // The screen closes 1000 ms after the account is attached.
                findViewById<AppCompatButton>(ViewIds.button_google).postDelayed({
                    finish()
                }, 1000)
            })

            googleRegisteredState.observe(this@ReLoginActivity, Observer {
                // The Google handler is logged out on every emission, but the screen restarts only
                // when the value is true.
                googleHandler?.logout()
                if (it == true) {
                    restartActivity()
                }
            })

            facebookErrorState.observe(this@ReLoginActivity, Observer {
                facebookHandler?.logout()
            })

            googleErrorState.observe(this@ReLoginActivity, Observer {
                // A Google error logs out the handler held in accountKitHandler.
                accountKitHandler?.logout()
            })
        }
    }

    private fun onFacebookClick() {
        viewModel.onGoogleLoginClicked()
    }

    private fun onGoogleClick() {
        viewModel.onFacebookLoginClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relogin)
        // Runs before observers are attached, so the spot is tracked as soon as the view exists.
        startLoginOnce(savedInstanceState)

        setupPrivacyText()
        observeViewModel()
        initClickListeners()

        // The handlers are created only after the observers and listeners are set up. Request code
        // 1666 is shared by Facebook and account kit, while Google uses 1664.
        facebookHandler = AuthProviderFactory.create(AuthProviderId.FACEBOOK, this, 1666)
        accountKitHandler = AuthProviderFactory.create(AuthProviderId.ACCOUNT_KIT, this, 1666)
        googleHandler = AuthProviderFactory.create(AuthProviderId.GOOGLE, this, 1664)
    }

    override fun onDestroy() {
        super.onDestroy()
        messageDialog?.setListener(null)
        // The nullable findViewById type lets the lookup pass even if the view is gone, and
        // removeCallbacks only cancels the restart runnable.
        findViewById<AppCompatButton?>(ViewIds.button_google)?.removeCallbacks(restart)
        facebookHandler = null
        accountKitHandler = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This pairs with the read in startLoginOnce; the key must match there.
        outState.putBoolean("EXTRA_IS_SHOWN", isShown)
    }

    private fun showSnackbar(messageRes: Int) {
        // Anchored to the content root, so it needs no particular layout view.
        Snackbar
                .make(findViewById(android.R.id.content), messageRes, Snackbar.LENGTH_LONG)
                .show()
    }

    // Reports the spot only once, also across activity recreation
    private fun startLoginOnce(savedInstanceState: Bundle?) {
        // Restores the flag on recreation; a fresh launch leaves it false.
        if (savedInstanceState != null) {
            isShown = savedInstanceState.getBoolean("EXTRA_IS_SHOWN", false)
        }
        if (!isShown) {
            viewModel.trackSpot(spot)
            isShown = true
        }
    }

    companion object {

        fun createIntent(context: Context) = Intent(context, ReLoginActivity::class.java)
    }

}
