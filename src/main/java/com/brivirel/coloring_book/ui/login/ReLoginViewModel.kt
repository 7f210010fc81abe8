/*
 * Runs a re-login screen by listening to Facebook and Google sign-in results from the auth bus,
 * sending each token to the social registrar, and exposing the outcome through LiveData. A
 * successful exchange clears the warning flags, marks re-login done and posts a finish intent that
 * carries any click model stored earlier by readClickModel. handleError maps failures to
 * registration or attachment states and, for token exchanges, to a string resource for an error
 * message. All subscriptions start in the constructor and are added to viewModelDisposable.
 */
package com.brivirel.coloring_book.ui.login

import android.content.Intent
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.parceler.Parcels
import timber.log.Timber

class ReLoginViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val authHolder: AuthResultBus,
    private val fbAkRepository: SocialRegistrar
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Stays null until readClickModel gets a non-null intent, and sendResultIntent adds it to the
     * result only when it is set.
     */
    private var clickModel: Marker? = null

    /**
     * A plain MutableLiveData, unlike the fields below. It is set to true when a token is sent for
     * exchange, and to false on success or in handleError.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val errorMessageLiveData = SingleLiveEvent<Int>()
    private val googleRegisteredLiveData = SingleLiveEvent<Boolean>()
    private val facebookRegisteredLiveData = SingleLiveEvent<Boolean>()
    private val googleErrorLiveData = SingleLiveEvent<Boolean>()
    private val spotLoadingLiveData = SingleLiveEvent<Boolean>()
    private val facebookErrorLiveData = SingleLiveEvent<Boolean>()
    private val finishIntentLiveData = SingleLiveEvent<Intent>()
    private val accountAttachedLiveData = SingleLiveEvent<Boolean>()

    val googleErrorState: LiveData<Boolean>
        get() = googleErrorLiveData

    /**
     * Emits whatever is posted to facebookRegisteredLiveData: false when a Facebook exchange
     * fails, or true or false from the error-code branches in handleError.
     */
    val facebookErrorState: LiveData<Boolean>
        get() = facebookRegisteredLiveData

    val googleRegisteredState: LiveData<Boolean>
        get() = googleRegisteredLiveData

    val loadingState: LiveData<Boolean>
        get() = loadingLiveData

    /**
     * Subscribes while the view model is being built, so results posted to the bus are handled
     * even before the view observes any state.
     */
    init {
        bindAuthStreams()
    }

    /**
     * Builds three subscriptions. Each provider chain turns a sign-in result into a token and
     * exchanges it, and a third chain only reports errors found in any auth result.
     */
    private fun bindAuthStreams() {
        // Results without authData are dropped, so the two maps below only see results that carry
        // an access token.
        val facebookRegistered = authHolder.observeFacebook()
            .filter(FacebookTokenPredicate)
            .map(ToFacebookAccessToken)
            .map(ToFacebookUserId)
            .doOnNext(Consumer<String> { loadingLiveData.postValue(true) })
            .flatMapMaybe(Function { token: String ->
                fbAkRepository.loginWithFacebook(token)
                        .doOnSuccess(Consumer<Pair<Boolean, String>> {
                           // Runs only when the registrar emits a value. It resets the badge and
                           // warning flags and records that re-login is done.
                           prefsRepository.isNeedToShowWarningBadge().set(false)
                            prefsRepository.isNeedToShowWarning().set(false)
                            prefsRepository.isReLoginDone().set(true)
                        })
                    .doOnError(Consumer<Throwable> {
                        // Posts false and sets the badge flag again before handleError runs, and
                        // handleError may then post a different registration state based on the
                        // response error code.
                        facebookRegisteredLiveData.postValue(false)
                        prefsRepository.isNeedToShowWarningBadge().set(true)
                        handleError(it, true)
                    })
                    .onErrorComplete()
            })
        // onErrorComplete turns a failed exchange into an empty result, so the outer stream keeps
        // listening for later sign-ins.
        subscribeAuth(facebookRegistered)

        // Follows the same chain as Facebook, but sends the Google account's ID token to
        // loginWithGoogle.
        val googleRegistered = authHolder.observeGoogle()
            .filter(GoogleAccountPredicate)
            .map(ToGoogleAccount)
            .map(ToGoogleId)
            .doOnNext(Consumer<String> { loadingLiveData.postValue(true) })
            .flatMapMaybe(Function { googleId: String ->
                fbAkRepository.loginWithGoogle(googleId)
                    .doOnSuccess(Consumer<Pair<Boolean, String>> {
                        prefsRepository.isNeedToShowWarningBadge().set(false)
                        prefsRepository.isNeedToShowWarning().set(false)
                        prefsRepository.isReLoginDone().set(true)
                    })
                    .doOnError(Consumer<Throwable> {
                        // Follows the Facebook failure path, but posts to the Google registration
                        // state.
                        googleRegisteredLiveData.postValue(false)
                        prefsRepository.isNeedToShowWarningBadge().set(true)
                        handleError(it, true)
                    })
                    .onErrorComplete()
            })
        subscribeAuth(googleRegistered)

        // Reports errors carried inside any auth result from either provider with showToast false,
        // so they only update loading and state fields and are logged.
        viewModelDisposable.add(
            authHolder.observeAll()
                .filter(AuthErrorPredicate)
                .subscribe(
                    Consumer<AuthResult<*>> {
                        handleError(it.error, false)
                    },
                    Consumer<Throwable> {
                        handleError(it, false)
                    }
                )
        )
    }

    /**
     * When online, posts a null event to spotLoading and records a click with LoginTracker.
     */
    fun onGoogleLoginClicked() {
        // With isConnectionError true, showErrorMessage shows check_internet.
        if (!connectivity.isOnline()) {
            showErrorMessage(true, null)
        } else {
            spotLoadingLiveData.postValue(null)
            LoginTracker.onFacebookClick()
        }
    }

    /**
     * Uses the same offline check as above. When online, it posts a null event on the Facebook
     * error stream and records a click.
     */
    fun onFacebookLoginClicked() {
        if (!connectivity.isOnline()) {
            showErrorMessage(true, null)
        } else {
            facebookErrorLiveData.postValue(null)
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

    /**
     * subscribeAuth calls this once for each successful exchange. It stops loading, tracks
     * completion and posts the finish intent.
     */
    private fun onLoginSuccess() {
        googleErrorLiveData.postValue(true)
        Timber.d("Login success")
        LoginTracker.onLoginCompleted()
        loadingLiveData.postValue(false)
        sendResultIntent()

        InterstitialAdController.trackProfileCreated()
    }

    /**
     * Uses the same extra key that readClickModel reads, so a Marker taken from the launch intent
     * is passed back in the result.
     */
    fun sendResultIntent() {
        val intent = Intent()
        if (clickModel != null) {
            intent.putExtra(
                "EXTRA_CLICK_MODEL",
                Parcels.wrap(clickModel)
            )
        }
        finishIntentLiveData.postValue(intent)
    }

    /**
     * Every value the provider chain emits counts as success, whatever the pair contains.
     */
    private fun subscribeAuth(flowable: Observable<Pair<Boolean, String>>) {
        viewModelDisposable.add(
            flowable.subscribe(
                Consumer<Pair<Boolean, String>> {
                    onLoginSuccess()
                },
                Consumer<Throwable> {
                    // Only errors from outside the exchange reach here, because exchange errors
                    // are completed away inside flatMapMaybe.
                    handleError(it, true)
                }
            )
        )
    }

    fun getErrorMessage(): LiveData<Int> {
        return errorMessageLiveData
    }

    fun readClickModel(intent: Intent?) {
        // A null intent leaves the previous clickModel in place.
        intent ?: return
        clickModel = Parcels.unwrap<Marker>(intent.getParcelableExtra("EXTRA_CLICK_MODEL"))
    }

    fun trackSpot(spot: String) {
        LoginTracker.onLoginShown(spot)
    }

    /**
     * A connection error takes priority over any code, and an unknown or null code falls through
     * to something_went_wrong. For example, isConnectionError false with GOOGLE_ALREADY_REGISTERED
     * picks googleaccountalreadyregisteredexception.
     */
    private fun showErrorMessage(isConnectionError: Boolean, errorCode: String?) {
        errorMessageLiveData.postValue(when {
            isConnectionError -> R.string.check_internet
            errorCode == FACEBOOK_ACCOUNT_ATTACHED -> R.string.anotherfacebookaccountalreadyattachedexception
            errorCode == FACEBOOK_ALREADY_REGISTERED -> R.string.facebookaccountalreadyregisteredexception
            errorCode == GOOGLE_ACCOUNT_ATTACHED -> R.string.anothergoogleaccountalreadyattachedexception
            errorCode == GOOGLE_ALREADY_REGISTERED -> R.string.googleaccountalreadyregisteredexception
            else -> R.string.something_went_wrong
        })
    }

    /**
     * Only a ResponseException yields a code, taken from its first response error. Any other
     * throwable, or an empty error list, gives null and skips the when. For example, a first code
     * of AnotherGoogleAccountAlreadyAttachedException clears both registration states, resets the
     * warning flags, marks re-login done and posts accountAttached true.
     */
    private fun handleError(error: Throwable?, showToast: Boolean) {
        val errorCode = (error as? ResponseException)?.errorsData?.responseErrors?.firstOrNull()?.code
        loadingLiveData.postValue(false)
        when (errorCode) {
            FACEBOOK_ALREADY_REGISTERED -> {
                facebookRegisteredLiveData.postValue(true)
            }
            GOOGLE_ALREADY_REGISTERED -> googleRegisteredLiveData.postValue(true)
            // Either attachment code leaves preferences in the same state as a successful
            // exchange.
            FACEBOOK_ACCOUNT_ATTACHED, GOOGLE_ACCOUNT_ATTACHED -> {
                facebookRegisteredLiveData.postValue(false)
                googleRegisteredLiveData.postValue(false)
                prefsRepository.isNeedToShowWarningBadge().set(false)
                prefsRepository.isNeedToShowWarning().set(false)
                prefsRepository.isReLoginDone().set(true)
                accountAttachedLiveData.postValue(true)
            }
        }
        if (showToast) {
            Timber.d("Error of login")
            // A NoNetworkException shows check_internet whatever the code is, and the error is
            // logged in every case.
            showErrorMessage(error is NoNetworkException, errorCode)
        }
        Timber.w(error)
    }

    companion object {

        /**
         * Compared with the first response error code. Each constant selects both a state update
         * in handleError and a message in showErrorMessage.
         */
        private const val FACEBOOK_ACCOUNT_ATTACHED = "AnotherFacebookAccountAlreadyAttachedException"
        private const val FACEBOOK_ALREADY_REGISTERED = "FacebookAccountAlreadyRegisteredException"
        private const val GOOGLE_ACCOUNT_ATTACHED = "AnotherGoogleAccountAlreadyAttachedException"
        private const val GOOGLE_ALREADY_REGISTERED = "GoogleAccountAlreadyRegisteredException"

        private val AuthErrorPredicate: Predicate<AuthResult<*>> = Predicate { authResult ->
            authResult.error != null
        }

        private val FacebookTokenPredicate: Predicate<FacebookAuthResult> = Predicate { result ->
            result.authData != null
        }
        private val ToFacebookAccessToken: Function<FacebookAuthResult, AccessToken> = Function { authResult ->
            authResult.authData
        }

        private val ToFacebookUserId: Function<AccessToken, String> = Function { accessToken ->
            accessToken.token
        }

        private val GoogleAccountPredicate: Predicate<GoogleAuthResult> = Predicate { result ->
            result.authData != null
        }

        private val ToGoogleAccount: Function<GoogleAuthResult, GoogleSignInAccount> = Function { authResult ->
            authResult.authData
        }

        private val ToGoogleId: Function<GoogleSignInAccount, String> = Function { acct ->
            acct.idToken
        }
    }
}
