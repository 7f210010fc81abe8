/*
 * Runs a login screen: it shows privacy and licence links, creates three auth providers and wires
 * their buttons through LoginViewModel2. A click goes to the view model, which emits a LiveData
 * event that this activity observes and turns into a provider login. Each provider gets every
 * activity result. A login result either shows a nickname dialog or marks the result pending, and
 * the view model's result intent ends the screen with RESULT_OK. One saved flag makes sure the
 * spot is tracked only once across recreation.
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

import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.auth.AuthProvider
import com.brivirel.coloring_book.auth.AuthProviderFactory
import com.brivirel.coloring_book.auth.AuthProviderId
import com.brivirel.coloring_book.auth.AuthResultBus
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity
import com.brivirel.coloring_book.ui.message_dialog.MessageDialogFragment
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.LoginType
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_login.*
import org.parceler.Parcels

import java.util.Locale

/**
 * Bundle key under which isDialogShown is saved and restored.
 */
private const val EXTRA_IS_SHOWN = "EXTRA_IS_SHOWN"

class LoginActivity : RewardedVideoActivity<LoginViewModel2>(), MessageDialogFragment.Listener {

    /**
     * Set in onCreate and null before that; onActivityResult and the login helpers use safe calls,
     * so a null provider just skips its step.
     */
    private var facebookLogin: AuthProvider? = null
    private var accountKitLogin: AuthProvider? = null
    private var googleLogin: AuthProvider? = null

    /**
     * Becomes true once the spot has been tracked, and is kept across recreation through the
     * saved-instance bundle; the nickname dialog never changes it.
     */
    private var isDialogShown = false
    /**
     * Kept so that a new nickname dialog can replace an open one and so onDestroy can detach its
     * listener.
     */
    private var messageDialog: MessageDialogFragment? = null

    companion object {

        private const val EXTRA_SPOT = "EXTRA_SPOT"

        fun createIntent(context: Context, spot: String) =
                Intent(context, LoginActivity::class.java)
                        .putExtra(EXTRA_SPOT, spot)

        /**
         * The wrapped click model travels in the intent, which observeViewModel hands to
         * viewModel.restoreClickModel.
         */
        fun createIntentWithClickModel(context: Context, clickModel: Marker, spot: String) =
                Intent(context, LoginActivity::class.java)
                        .putExtra("EXTRA_CLICK_MODEL", Parcels.wrap(clickModel))
                        .putExtra(EXTRA_SPOT, spot)
    }

    private fun setupPrivacyText() {
        // Two placeholders, filled in order with the link target and then the visible underlined
        // text.
        val fmt = "<u><a href=\"%s\">%s</a></u>"
        val privacyName = getString(R.string.login_privacy_policy)
        val linkPrivacy = String.format(Locale.getDefault(), fmt, "https://www.vendor.example/privacy_policy.html", privacyName)
        val licenseName = getString(R.string.login_licence_agreement)
        val linkLicense = String.format(Locale.getDefault(), fmt, "https://www.vendor.example/terms_of_use.html", licenseName)
        // The resource string takes both finished anchors as its format arguments.
        val source = getString(R.string.login_privacy_policy_and_licence_agreement, linkPrivacy, linkLicense)
        // API 24 and later need the mode flag, while older versions only have the one-argument
        // form.
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
        text_view_privacy.text = text
        // Without LinkMovementMethod the anchors render but do not respond to taps.
        text_view_privacy.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory
        = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val injection = Injection.get()
                val prefs = injection.providePreferences()
                val connectivity = injection.provideConnectivity()
                val bus = AuthResultBus
                val repository = injection.provideSocialRegistrar()
                val viewModel = LoginViewModel2(prefs, connectivity, bus, repository)
                return ViewModelFactory(viewModel).create(modelClass)
            }
        }

    /**
     * Every provider sees every result, whatever the request code, so each must ignore codes it
     * did not start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookLogin?.onActivityResult(requestCode, resultCode, data)
        googleLogin?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        accountKitLogin?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // restoreState reads viewModel, so the view model is created here, before the observers
        // are attached.
        restoreState(savedInstanceState)
        setupPrivacyText()
        observeViewModel()
        initClickListeners()

        // Facebook and Account Kit share one request code, while Google has its own.
        facebookLogin = AuthProviderFactory.create(AuthProviderId.FACEBOOK, this, 1666)
        accountKitLogin = AuthProviderFactory.create(AuthProviderId.ACCOUNT_KIT, this, 1666)
        googleLogin = AuthProviderFactory.create(AuthProviderId.GOOGLE, this, 1664)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the dialog so it keeps no callback into this destroyed activity.
        messageDialog?.setListener(null)
        facebookLogin = null
        accountKitLogin = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_IS_SHOWN, isDialogShown)
    }

    private fun showSnackbar(@StringRes messageResId: Int) {
        // The content root serves as the anchor, so no layout-specific view is needed.
        val view = findViewById<View>(android.R.id.content)
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show()
    }

    private fun showNameMessageDialog(nickname: String) {
        if (messageDialog != null) {
            // The state-loss variant avoids an exception when state has already been saved.
            messageDialog?.dismissAllowingStateLoss()
            messageDialog = null
        }

        val builder = MessageDialogFragment.Builder("name_message")
        with(builder) {
            setTitle(getString(R.string.autogenerated_name_message, nickname))
            setHtml(false)
            setRegards(false)
        }

        messageDialog = builder.build().let {
            MessageDialogFragment.newInstance(it)
        }

        messageDialog?.let {
            FragmentTransactions.showFragment(supportFragmentManager, it, "name_message")
        }

        // The listener is attached only after the fragment is shown; a dismiss then calls
        // returnResult, and a positive click calls setResultPending.
        messageDialog?.setListener(this)
    }

    override fun onDismissed(dialogFragment: MessageDialogFragment, tag: String) {
        viewModel.returnResult()
    }

    override fun onShown(dialogFragment: MessageDialogFragment, tag: String) {}

    override fun onPositiveClicked(dialogFragment: MessageDialogFragment, tag: String) {
        viewModel.setResultPending()
    }

    private val spot: String by lazy {
        // Lazy because the intent is read only on first use; a missing extra becomes an empty
        // string.
        intent?.getStringExtra(EXTRA_SPOT) ?: ""
    }

    private fun initClickListeners() {
        button_close.setOnClickListener { onCloseClick() }
        button_facebook.setOnClickListener { notifyFacebookClick() }
        button_google.setOnClickListener { notifyGoogleClick() }
    }

    private fun onCloseClick() {
        finish()
    }

    override fun getViewModel(): LoginViewModel2
        = ViewModelProviders.of(this, viewModelProviderFactory).get(LoginViewModel2::class.java)

    private fun loginWithFacebook() {
        facebookLogin?.login(Bundle())
        // The visible button only triggers the hidden SDK button
        button_facebook_hidden.performClick()
    }

    private fun loginWithGoogle() {
        // Both flags are false, so this is an explicit, non-forced sign-in.
        googleLogin?.login(Bundle().apply {
            putBoolean("ARG_SILENT", false)
            putBoolean("ARG_FORCE", false)
        })
        button_hidden.performClick()
    }

    private fun startAccountKitLogin(type: LoginType) {
        // Returns early, so a null provider skips building the UI manager.
        if (accountKitLogin == null) return

        // The UI manager is passed to the provider as a parcelable argument along with the login
        // type and token response type.
        val uiManager = AdvancedUiManager(R.style.AppTheme_NoActionBar_Login, type)
        val args = Bundle().apply {
            putSerializable("ARG_LOGIN_TYPE", type)
            putSerializable("ARG_RESPONSE_TYPE", AccountKitActivity.ResponseType.TOKEN)
            putParcelable("ARG_UI_MANAGER", uiManager)
        }
        accountKitLogin?.login(args)
    }


    private fun observeViewModel() {
        viewModel.restoreClickModel(intent)

        // Comparing to true treats a null value as not loading.
        viewModel.getLoading().observe(this, Observer {
            progress_bar.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        viewModel.getLoginResult().observe(this, Observer {
            // The result is a pair: a true first value with a nickname shows the dialog, a true
            // first value with a null nickname does nothing, and anything else marks the result
            // pending.
            if (it?.first == true) {
                it.second?.run {
                    showNameMessageDialog(this)
                }
            } else {
                viewModel.setResultPending()
            }
        })

        viewModel.getAccountKitEvent().observe(this, Observer {
            loginWithFacebook()
        })

        viewModel.getFacebookClick().observe(this, Observer {
            startAccountKitLogin(LoginType.EMAIL)
        })

        viewModel.getAccountKitClick().observe(this, Observer {
            startAccountKitLogin(LoginType.PHONE)
        })

        viewModel.getGoogleClick().observe(this, Observer {
            loginWithGoogle()
        })

        viewModel.getErrorMessageId().observe(this, Observer {
            // Null message ids are ignored, so clearing the LiveData shows nothing.
            it?.let { messageId ->
                showSnackbar(messageId)
            }
        })

        viewModel.getResultIntent().observe(this, Observer {
            // The view model's intent becomes the caller's result data before the screen closes.
            setResult(Activity.RESULT_OK, it)
            finish()
        })

        viewModel.getPrefsFlag().observe(this, Observer {
            // The old-settings text is visible only while the flag is false.
            text_view_setting_old.visibility = if (!it) View.VISIBLE else View.GONE
        })
    }

    private fun notifyFacebookClick() {
        viewModel.onAccountKitLogin()
    }

    private fun notifyGoogleClick() {
        viewModel.onGoogleClick()
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Defaults to false when no value was saved, as on a first launch.
            isDialogShown = it.getBoolean(EXTRA_IS_SHOWN, false)
        }

        // The spot is reported only once, not again after a configuration change
        if (!isDialogShown) {
            viewModel.trackSpot(spot)
            isDialogShown = true
        }
    }
}
