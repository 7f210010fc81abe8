package com.brivirel.coloring_book.ui.login

import android.content.Intent
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.s
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.auth.AuthResult
import com.brivirel.coloring_book.auth.AuthResultBus
import com.brivirel.coloring_book.auth.FacebookAuthResult
import com.brivirel.coloring_book.auth.GoogleAuthResult
import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.platforms.analytics.trackers.LoginTracker
import com.brivirel.coloring_book.l.api.NoNetworkException
import com.brivirel.coloring_book.social.facebook.SocialRegistrar
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import g.a.g0.g_2
import g.a.g0.k_2
import g.a.g0.m_2
import org.parceler.Parcels

/**
 * Drives re-login through Facebook or Google and reports progress, errors and the finish intent to
 * the screen through LiveData.
 */
class ReLoginViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val authHolder: AuthResultBus,
    private val fbAkRepository: SocialRegistrar
) : ConnectivityViewModel(prefsRepository, connectivity) {

    private var clickModel: Marker? = null

    private val loadingLiveData = s<Boolean>()
    private val errorMessageLiveData = SingleLiveEvent<Int>()
    private val googleRegisteredLiveData = SingleLiveEvent<Boolean>()
    private val facebookRegisteredLiveData = SingleLiveEvent<Boolean>()
    private val googleErrorLiveData = SingleLiveEvent<Boolean>()
    private val spotLoadingLiveData = s<Boolean>()
    private val facebookErrorLiveData = SingleLiveEvent<Boolean>()
    private val finishIntentLiveData = SingleLiveEvent<Intent>()
    private val accountAttachedLiveData = SingleLiveEvent<Boolean>()

    val googleErrorState: LiveData<Boolean>
        get() = googleErrorLiveData

    val facebookErrorState: LiveData<Boolean>
        get() = facebookRegisteredLiveData

    val googleRegisteredState: LiveData<Boolean>
        get() = googleRegisteredLiveData

    val loadingState: LiveData<Boolean>
        get() = loadingLiveData

    init {
        // The auth-bus subscriptions are made once, at construction, and are held in
        // viewModelDisposable.
        bindAuthStreams()
    }

    private fun bindAuthStreams() {
        // Facebook results without auth data are dropped. The rest become a user id string, and
        // loading is shown before the server call.
        val facebookRegistered = authHolder.observeFacebook()
            .a(FacebookTokenPredicate)
            .e(ToFacebookAccessToken)
            .e(ToFacebookUserId)
            .a(g_2<String> { loadingLiveData.a(true) })
            .d(k_2 { token: String ->
                fbAkRepository.loginWithFacebook(token)
                        .b(g_2<Pair<Boolean, String>> {
                           // A successful server login clears both warning flags and marks
                           // re-login done before subscribeAuth calls onLoginSuccess.
                           prefsRepository.isNeedToShowWarningBadge().set(false)
                            prefsRepository.isNeedToShowWarning().set(false)
                            prefsRepository.isReLoginDone().set(true)
                        })
                    .a(g_2<Throwable> {
                        facebookRegisteredLiveData.a(false)
                        // A failed login sets the badge flag back on, and the error still goes on
                        // to handleError with a toast.
                        prefsRepository.isNeedToShowWarningBadge().set(true)
                    })
            })
        subscribeAuth(facebookRegistered)

        // The Google stream mirrors the Facebook one but logs in with the Google account id.
        val googleRegistered = authHolder.observeGoogle()
            .a(GoogleAccountPredicate)
            .e(ToGoogleAccount)
            .e(ToGoogleId)
            .a(g_2<String> { loadingLiveData.a(true) })
            .d(k_2 { googleId: String ->
                fbAkRepository.loginWithGoogle(googleId)
                    .b(g_2<Pair<Boolean, String>> {
                        prefsRepository.isNeedToShowWarningBadge().set(false)
                        prefsRepository.isNeedToShowWarning().set(false)
                        prefsRepository.isReLoginDone().set(true)
                    })
                    .a(g_2<Throwable> {
                        googleRegisteredLiveData.a(false)
                        prefsRepository.isNeedToShowWarningBadge().set(true)
                    })
            })
        subscribeAuth(googleRegistered)

        // Any result carrying an error is handled here without a toast. Only loading and the
        // code-specific LiveData react.
        viewModelDisposable.b(
            authHolder.observeAll()
                .a(AuthErrorPredicate)
                .a(
                    g_2<AuthResult<*>> {
                        handleError(it.error, false)
                    },
                    g_2<Throwable> {
                        handleError(it, false)
                    }
                )
        )
    }

    fun onGoogleLoginClicked() {
        // With isConnectionError false and a null code, showErrorMessage falls through to
        // something_went_wrong, not check_internet.
        if (!connectivity.isOnline()) {
            showErrorMessage(false, null)
        } else {
            spotLoadingLiveData.a(null)
            LoginTracker.onFacebookClick()
        }
    }

    fun onFacebookLoginClicked() {
        if (!connectivity.isOnline()) {
            showErrorMessage(false, null)
        } else {
            facebookErrorLiveData.a(null)
            LoginTracker.onGoogleClick()
        }
    }

    fun getSpotLoading(): LiveData<Boolean> {
        return spotLoadingLiveData
    }

    fun getFacebookError(): LiveData<Boolean> {
        return facebookErrorLiveData
    }

    fun getFinishIntent(): LiveData<Intent> {
        return finishIntentLiveData
    }

    fun getAccountAttached(): LiveData<Boolean> {
        return accountAttachedLiveData
    }

    private fun onLoginSuccess() {
        googleErrorLiveData.a(true)
        o.a.a.a("Login success")
        LoginTracker.onLoginCompleted()
        loadingLiveData.a(false)
        sendResultIntent()

        InterstitialAdController.trackProfileCreated()
    }

    /**
     * The click model is added only when readClickModel stored one. Otherwise the intent has no
     * extras.
     */
    fun sendResultIntent() {
        val intent = Intent()
        if (clickModel != null) {
            intent.putExtra(
                "EXTRA_CLICK_MODEL",
                Parcels.wrap(clickModel)
            )
        }
        finishIntentLiveData.a(intent)
    }

    /**
     * Success routes to onLoginSuccess, and errors route to handleError with a toast.
     */
    private fun subscribeAuth(flowable: g.a.s<Pair<Boolean, String>>) {
        viewModelDisposable.b(
            flowable.a(
                g_2<Pair<Boolean, String>> {
                    onLoginSuccess()
                },
                g_2<Throwable> {
                    handleError(it, true)
                }
            )
        )
    }

    fun getErrorMessage(): LiveData<Int> {
        return errorMessageLiveData
    }

    fun readClickModel(intent: Intent?) {
        // A null intent leaves any earlier click model in place.
        intent ?: return
        clickModel = Parcels.unwrap<Marker>(intent.getParcelableExtra("EXTRA_CLICK_MODEL"))
    }

    fun trackSpot(spot: String) {
        LoginTracker.onLoginShown(spot)
    }

    private fun showErrorMessage(isConnectionError: Boolean, errorCode: String?) {
        // A connection error takes precedence over any error code, and unknown or null codes map
        // to something_went_wrong.
        errorMessageLiveData.a(when {
            isConnectionError -> R.string.check_internet
            errorCode == FACEBOOK_ACCOUNT_ATTACHED -> R.string.anotherfacebookaccountalreadyattachedexception
            errorCode == FACEBOOK_ALREADY_REGISTERED -> R.string.facebookaccountalreadyregisteredexception
            errorCode == GOOGLE_ACCOUNT_ATTACHED -> R.string.anothergoogleaccountalreadyattachedexception
            errorCode == GOOGLE_ALREADY_REGISTERED -> R.string.googleaccountalreadyregisteredexception
            else -> R.string.something_went_wrong
        })
    }

    private fun handleError(error: Throwable?, showToast: Boolean) {
        // Only the first server error code is checked. A non-ResponseException gives null, so only
        // loading stops and the error is logged.
        val errorCode = (error as? ResponseException)?.errorsData?.responseErrors?.firstOrNull()?.code
        loadingLiveData.a(false)
        when (errorCode) {
            FACEBOOK_ALREADY_REGISTERED -> {
                facebookRegisteredLiveData.a(true)
            }
            GOOGLE_ALREADY_REGISTERED -> googleRegisteredLiveData.a(true)
            // An account already attached elsewhere counts as re-login done and sets the same
            // preferences as a successful login.
            FACEBOOK_ACCOUNT_ATTACHED, GOOGLE_ACCOUNT_ATTACHED -> {
                facebookRegisteredLiveData.a(false)
                googleRegisteredLiveData.a(false)
                prefsRepository.isNeedToShowWarningBadge().set(false)
                prefsRepository.isNeedToShowWarning().set(false)
                prefsRepository.isReLoginDone().set(true)
                accountAttachedLiveData.a(true)
            }
        }
        if (showToast) {
            o.a.a.a("Error of login")
            showErrorMessage(error is NoNetworkException, errorCode)
        }
        // The error is logged on every path, whether or not a toast is shown.
        o.a.a.c(error)
    }

    companion object {

        /**
         * These must match the server's error code strings exactly.
         */
        private const val FACEBOOK_ACCOUNT_ATTACHED = "AnotherFacebookAccountAlreadyAttachedException"
        private const val FACEBOOK_ALREADY_REGISTERED = "FacebookAccountAlreadyRegisteredException"
        private const val GOOGLE_ACCOUNT_ATTACHED = "AnotherGoogleAccountAlreadyAttachedException"
        private const val GOOGLE_ALREADY_REGISTERED = "GoogleAccountAlreadyRegisteredException"

        /**
         * The error filter and the auth-data filters are independent, so a result with both an
         * error and auth data reaches both.
         */
        private val AuthErrorPredicate: m_2<AuthResult<*>> = m_2 { authResult ->
            authResult.error != null
        }

        private val FacebookTokenPredicate: m_2<FacebookAuthResult> = m_2 { (_, authData) ->
            authData != null
        }
        private val ToFacebookAccessToken: k_2<FacebookAuthResult, AccessToken> = k_2 { authResult ->
            authResult.authData
        }

        private val ToFacebookUserId: k_2<AccessToken, String> = k_2 { accessToken ->
            accessToken.w()
        }

        private val GoogleAccountPredicate: m_2<GoogleAuthResult> = m_2 { (_, authData) ->
            authData != null
        }

        private val ToGoogleAccount: k_2<GoogleAuthResult, GoogleSignInAccount> = k_2 { authResult ->
            authResult.authData
        }

        private val ToGoogleId: k_2<GoogleSignInAccount, String> = k_2 { acct ->
            acct.K()
        }
    }
}
