/*
 * Shows a sign-in screen whose visible buttons only notify LoginViewModel2; the view model answers
 * through LiveData events, and this activity then starts one of three AuthProvider flows. Activity
 * results are passed on to those providers, and the view model turns the outcome into loading,
 * error, name-dialog or result-intent events. A result intent closes the screen with RESULT_OK.
 * The providers are created at the end of onCreate, and LiveData delivers nothing before the
 * activity is started, so they exist before any event asks them to log in.
 */
package com.brivirel.coloring_book.ui.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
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
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.LoginType
import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton
import com.google.android.material.snackbar.Snackbar

import java.util.Locale

/**
 * Login activity
 */
class AkLoginActivity : RewardedVideoActivity<LoginViewModel2>(),
        MessageDialogFragment.Listener {

    /**
     * Screen label passed to trackSpot at most once per screen session, as decided in
     * restoreState.
     */
    private val spot: String by lazy { "Settings Old Way" }

    /**
     * These stay null until onCreate creates them. Facebook and the Account Kit provider share
     * REQ_CODE_LOGIN, while Google gets REQ_CODE_LOGIN_GOOGLE.
     */
    private var facebookLogin: AuthProvider? = null
    private var accountKitLogin: AuthProvider? = null
    private var googleLogin: AuthProvider? = null

    /**
     * Holds the name dialog now on screen; showAutogeneratedNameDialog replaces it, and onDestroy
     * clears its listener.
     */
    private var messageDialog: MessageDialogFragment? = null

    /**
     * Saved under EXTRA_IS_SHOWN so that recreation keeps the flag instead of resetting it to
     * false.
     */
    private var isShown = false

    /**
     * Posted 2000 ms after a warning snackbar, and removed in onDestroy so it cannot start an
     * activity after this one is gone.
     */
    private val openWarning = Runnable { startActivity(WarningLoginActivity.createIntent(this@AkLoginActivity)) }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        // ViewModelProviders uses this factory only when no LoginViewModel2 is stored yet. A
        // recreated activity gets the existing instance, and no LoginViewModel2 is built for it.
        return object : ViewModelProvider.Factory {
            /**
             * Takes the dependencies from Injection, builds the view model, then lets
             * ViewModelFactory return it as the requested class.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T = Injection.get().run {
                ViewModelFactory(LoginViewModel2(providePreferences(), provideConnectivity(), AuthResultBus, provideSocialRegistrar())).create(modelClass)
            }
        }
    }

    /**
     * Each result goes to all three providers whatever its request code. Facebook and Google see
     * it before super dispatches to fragments, and Account Kit sees it after.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookLogin?.onActivityResult(requestCode, resultCode, data)
        googleLogin?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        accountKitLogin?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getViewModel(): LoginViewModel2 {
        // Activity-scoped, so every viewModel access in this class shares one instance and its
        // state.
        return ViewModelProviders.of(this, viewModelProviderFactory)[LoginViewModel2::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ak_login)
        // Runs before the observers are attached, and it already uses the view model.
        restoreState(savedInstanceState)
        setupPrivacyText()
        observeViewModel()
        initClickListeners()
        facebookLogin = AuthProviderFactory.create(AuthProviderId.FACEBOOK, this, REQ_CODE_LOGIN)
        accountKitLogin = AuthProviderFactory.create(AuthProviderId.ACCOUNT_KIT, this, REQ_CODE_LOGIN)
        googleLogin = AuthProviderFactory.create(AuthProviderId.GOOGLE, this, REQ_CODE_LOGIN_GOOGLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        messageDialog?.setListener(null)
        findViewById<LinearLayout?>(ViewIds.group)?.removeCallbacks(openWarning)
        facebookLogin = null
        accountKitLogin = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_IS_SHOWN, isShown)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // First launch: the bundle is null, so isShown stays false, the spot is tracked and the
        // flag is set. After a rotation the bundle holds true and tracking is skipped.
        savedInstanceState?.run { isShown = getBoolean(EXTRA_IS_SHOWN, false) }
        if (!isShown) {
            viewModel.trackSpot(spot)
            isShown = true
        }
    }

    private fun setupPrivacyText() {
        val locale = Locale.getDefault()
        // The link text comes from resources through %s, and each link is underlined. Both
        // fragments then fill the format arguments of the combined string resource.
        val privacyPolicy = String.format(locale, "<u><a href=\"$PRIVACY_POLICY_URL\">%s</a></u>", getString(R.string.login_privacy_policy))
        val licenceAgreement = String.format(locale, "<u><a href=\"$LICENCE_AGREEMENT_URL\">%s</a></u>", getString(R.string.login_licence_agreement))
        val privacyHtml = getString(R.string.login_privacy_policy_and_licence_agreement, privacyPolicy, licenceAgreement)
        // fromHtml(String) is deprecated from API 24, so the SDK check picks the matching
        // overload.
        @Suppress("DEPRECATION")
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(privacyHtml, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(privacyHtml)
        findViewById<TextView>(ViewIds.text_view_privacy).text = text
        // Without this movement method the anchors render but do not respond to taps.
        findViewById<TextView>(ViewIds.text_view_privacy).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun observeViewModel() {
        // Reads the launching intent; newIntent puts no extras in it.
        viewModel.restoreClickModel(intent)

        viewModel.getLoading().observe(this, Observer {
            // A null loading value counts as hidden.
            findViewById<View>(ViewIds.progress_bar).visibility = (if (it == true) View.VISIBLE else View.GONE)
        })

        viewModel.getLoginResult().observe(this, Observer {
            // Privacy is marked accepted for every result. If first is true and second is
            // non-null, the name dialog is shown. If first is true and second is null, nothing
            // more happens. Any other value sets the result pending.
            viewModel.markPrivacyAccepted()
            if (it != null && it.first == true) {
                it.second?.run { showAutogeneratedNameDialog(this) }
            } else {
                viewModel.setResultPending()
            }
        })
        // The events are routed as follows: the Account Kit event starts the hidden Facebook
        // button flow, the Facebook click opens Account Kit in EMAIL mode, and the Account Kit
        // click opens it in PHONE mode.
        viewModel.getAccountKitEvent().observe(this, Observer {
            startFacebookLogin()
        })
        viewModel.getFacebookClick().observe(this, Observer {
            launchAccountKit(LoginType.EMAIL)
        })
        viewModel.getAccountKitClick().observe(this, Observer {
            launchAccountKit(LoginType.PHONE)
        })
        viewModel.getGoogleClick().observe(this, Observer {
            startGoogleLogin()
        })
        viewModel.getErrorMessageId().observe(this, Observer {
            it?.run { showWarningSnackbar(this) }
        })
        viewModel.getResultIntent().observe(this, Observer {
            setResult(RESULT_OK, it)
            finish()
        })
    }

    private fun showWarningSnackbar(@StringRes stringRes: Int) {
        val snackbar = Snackbar.make(findViewById(android.R.id.content), stringRes, Snackbar.LENGTH_LONG)
        // Overrides LENGTH_LONG with 2000 ms, matching the delay below, so the warning screen
        // opens as the snackbar ends.
        snackbar.setDuration(2000)
        snackbar.show()
        val group = findViewById<LinearLayout?>(ViewIds.group)
        group?.postDelayed(openWarning, 2000L)
    }

    private fun initClickListeners() {
        findViewById<AppCompatImageButton>(ViewIds.button_close).setOnClickListener { onCloseClick() }
        findViewById<AppCompatButton>(ViewIds.button_email).setOnClickListener { startEmailLogin() }
        findViewById<AppCompatButton>(ViewIds.button_phone).setOnClickListener { startPhoneLogin() }
    }

    private fun onCloseClick() {
        finish()
    }

    private fun startFacebookLogin() {
        // Passes an empty bundle to the provider, then clicks the hidden LoginButton.
        facebookLogin?.login(Bundle())
        findViewById<LoginButton>(ViewIds.button_facebook_hidden).performClick()
    }

    private fun showAutogeneratedNameDialog(name: String) {
        // The dialog is dismissed with state loss allowed, so replacing it after
        // onSaveInstanceState does not throw.
        messageDialog?.run {
            dismissAllowingStateLoss()
            messageDialog = null
        }
        val args = MessageDialogFragment.Builder(AUTOGENERATED_NAME_MESSAGE).apply {
            setTitle(getString(R.string.autogenerated_name_message, name))
            setHtml(false)
            setRegards(false)
        }.build()

        messageDialog = MessageDialogFragment.newInstance(args)
        messageDialog?.let { FragmentTransactions.showFragment(supportFragmentManager, it, AUTOGENERATED_NAME_MESSAGE) }
        // The listener is attached after showing. A positive click sets the result pending, and a
        // dismissal returns the result.
        messageDialog?.setListener(this)
    }

    private fun startEmailLogin() {
        viewModel.onFacebookClick()
    }

    private fun startPhoneLogin() {
        viewModel.onAccountKitClick()
    }

    private fun launchAccountKit(uiType: LoginType) {
        // Does nothing if the Account Kit provider was not created.
        if (accountKitLogin == null) return

        val uiManager = AdvancedUiManager(R.style.AppTheme_NoActionBar_Login, uiType)

        // Packs the login type, the response type and the themed UI manager under the keys the
        // provider reads.
        val data = Bundle().apply {
            putSerializable("ARG_LOGIN_TYPE", uiType)
            putSerializable("ARG_RESPONSE_TYPE", AccountKitActivity.ResponseType.TOKEN) // always ask for token
            putParcelable("ARG_UI_MANAGER", uiManager)
        }
        accountKitLogin?.login(data)
    }

    override fun onPositiveClicked(dialog: MessageDialogFragment, tag: String) {
        viewModel.setResultPending()
    }

    override fun onDismissed(dialog: MessageDialogFragment, tag: String) {
        viewModel.returnResult()
    }

    override fun onShown(dialog: MessageDialogFragment, tag: String) {
    }

    private fun startGoogleLogin() {
        // Both flags are false; the hidden SignInButton is then clicked to start the Google flow.
        googleLogin?.login(Bundle().apply {
            putBoolean("ARG_SILENT", false)
            putBoolean("ARG_FORCE", false)
        })
        findViewById<SignInButton>(ViewIds.button_hidden).performClick()
    }

    companion object {

        private const val EXTRA_IS_SHOWN = "EXTRA_IS_SHOWN"
        private const val AUTOGENERATED_NAME_MESSAGE = "name_message"
        /**
         * Distinct request codes keep Google results apart from the ones the other two providers
         * share.
         */
        private const val REQ_CODE_LOGIN = 1666
        private const val REQ_CODE_LOGIN_GOOGLE = 1664
        private const val PRIVACY_POLICY_URL = "https://www.company.example/privacy_policy.html"
        private const val LICENCE_AGREEMENT_URL = "https://www.company.example/terms_of_use.html"

        /**
         * Builds a plain explicit intent to this activity with no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, AkLoginActivity::class.java)
        }
    }
}
