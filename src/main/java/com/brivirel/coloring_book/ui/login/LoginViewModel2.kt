/*
 * Drives a login screen that offers Google, Facebook and Account Kit sign-in. It turns button
 * clicks into LiveData events and provider auth results into registration calls. Each click is
 * first checked against connectivity, and an offline click posts an error string id instead of a
 * click event. At construction, subscribeAuthSources links each provider stream from the
 * AuthResultBus to the matching SocialRegistrar call, showing loading while registering and
 * sending the outcome to handleLoginSuccess or handleLoginError. The resultPending flag links
 * those handlers to returnResult, which packs any restored Marker into the Intent posted for the
 * caller.
 */
package com.brivirel.coloring_book.ui.login

import android.content.Intent
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.l.api.NoNetworkException
import com.brivirel.coloring_book.social.facebook.SocialRegistrar
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.platforms.analytics.trackers.LoginTracker
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.auth.AccountKitAuthResult
import com.brivirel.coloring_book.auth.AuthResult
import com.brivirel.coloring_book.auth.AuthResultBus
import com.brivirel.coloring_book.auth.FacebookAuthResult
import com.brivirel.coloring_book.auth.GoogleAuthResult
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import com.facebook.AccessToken
import com.facebook.accountkit.AccessToken as AccountKitAccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.parceler.Parcels
import timber.log.Timber

/**
 * Relies on connectivity, prefsRepository and viewModelDisposable from ConnectivityViewModel; only
 * authHolder and fbAkRepository are stored here.
 */
class LoginViewModel2(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val authHolder: AuthResultBus,
    private val fbAkRepository: SocialRegistrar
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Set by setResultPending, which every shown login error also calls, and never cleared here.
     * While it is true, each later login success also posts the result Intent.
     */
    private var resultPending: Boolean = false

    /**
     * Posted true when a provider token enters registration, and false on success or on any error.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * Carries the registrar's result pair from handleLoginSuccess unchanged.
     */
    private val loginResult = SingleLiveEvent<Pair<Boolean, String>>()
    private val errorMessageId = SingleLiveEvent<Int>()
    private val accountKitEvent = SingleLiveEvent<Boolean>()
    /**
     * The click events are posted with null, so the emission itself is the signal and the value
     * carries nothing.
     */
    private val facebookClick = SingleLiveEvent<Boolean>()
    private val accountKitClick = SingleLiveEvent<Boolean>()
    private val googleClick = SingleLiveEvent<Boolean>()
    private val resultIntent = SingleLiveEvent<Intent>()
    /**
     * Mirrors the isReLoginDone preference; callers see it only through the read-only
     * prefsFlagLiveData.
     */
    private val prefsFlag = MutableLiveData<Boolean>()

    /**
     * Restored from the launching Intent and handed back in returnResult. It stays null if
     * restoreClickModel never runs or receives a null Intent.
     */
    private var clickModel: Marker? = null
    private val prefsFlagLiveData: LiveData<Boolean> = prefsFlag

    init {
        // Subscribing in init, rather than when a view attaches, ties every auth pipeline to this
        // view model's viewModelDisposable.
        subscribeAuthSources()
    }

    fun getAccountKitEvent(): LiveData<Boolean> {
        return accountKitEvent
    }

    fun returnResult() {
        val intent = Intent()
        // With no clickModel the Intent is posted with no extras; Parcels.wrap turns the Marker
        // into a Parcelable extra.
        clickModel?.apply { intent.putExtra(EXTRA_CLICK_MODEL, Parcels.wrap(this)) }
        resultIntent.postValue(intent)
    }

    fun getResultIntent(): LiveData<Intent> {
        return resultIntent
    }

    fun getLoginResult(): LiveData<Pair<Boolean, String>> {
        return loginResult
    }

    fun getPrefsFlag(): LiveData<Boolean> {
        return prefsFlagLiveData
    }

    fun onGoogleClick() {
        if (!connectivity.isOnline()) {
            // An offline click passes true, so it shows the check_internet message.
            showConnectivityError(true)
        } else {
            googleClick.postValue(null)
            LoginTracker.onGoogleClick()
        }
    }

    fun getGoogleClick(): LiveData<Boolean> {
        return googleClick
    }

    fun onFacebookClick() {
        if (!connectivity.isOnline()) {
            showConnectivityError(true)
        } else {
            facebookClick.postValue(null)
            LoginTracker.onMailClick()
        }
    }

    fun getFacebookClick(): LiveData<Boolean> {
        return facebookClick
    }

    fun setResultPending() {
        this.resultPending = true
    }

    fun onAccountKitClick() {
        if (!connectivity.isOnline()) {
            showConnectivityError(true)
        } else {
            accountKitClick.postValue(null)
            LoginTracker.onPhoneClick()
        }
    }

    fun getAccountKitClick(): LiveData<Boolean> {
        return accountKitClick
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun markPrivacyAccepted() {
        // Writes true into the isNeedToShowWarning preference; nothing in this class reads it
        // back.
        prefsRepository.isNeedToShowWarning().set(true)
    }

    fun getErrorMessageId(): LiveData<Int> {
        return errorMessageId
    }

    /**
     * Posts to accountKitEvent, a separate event stream from the accountKitClick posted by
     * onAccountKitClick.
     */
    fun onAccountKitLogin() {
        if (!connectivity.isOnline()) {
            showConnectivityError(true)
            return
        }

        accountKitEvent.postValue(null)
        LoginTracker.onFacebookClick()
    }

    fun restoreClickModel(intent: Intent?) {
        intent ?: return

        // Reads the key that returnResult writes, so both sides must keep using EXTRA_CLICK_MODEL.
        clickModel = Parcels.unwrap<Marker>(intent.getParcelableExtra(EXTRA_CLICK_MODEL))
    }

    fun trackSpot(spot: String) {
        LoginTracker.onLoginShown(spot)
    }

    /**
     * If an earlier error set resultPending, a success here also hands back the Intent. For
     * example, an error followed by a successful retry posts both loginResult and resultIntent.
     */
    private fun handleLoginSuccess(pair: Pair<Boolean, String>) {
        loginResult.postValue(pair)

        Timber.d("Login success")

        LoginTracker.onLoginCompleted()
        loading.postValue(false)

        if (resultPending) {
            returnResult()
        }

        InterstitialAdController.trackProfileCreated()
    }

    // true shows the "check internet" message, false the generic one
    private fun showConnectivityError(online: Boolean) {
        errorMessageId.postValue(if (online) {
            R.string.check_internet
        } else {
            R.string.something_went_wrong
        })
    }

    private fun handleLoginError(error: Throwable?, showError: Boolean) {
        loading.postValue(false)
        if (showError) {
            Timber.d("Error of login")
            // Marking the result pending here means the next success also returns the result
            // Intent.
            setResultPending()
            // A NoNetworkException maps to check_internet and any other error to
            // something_went_wrong; the error is logged either way.
            showConnectivityError(error is NoNetworkException)
        }
        Timber.w(error)
    }

    /**
     * Registration errors never reach this error consumer, because each inner call completes
     * instead. An error that does arrive ends that provider's stream.
     */
    private fun subscribeToLoginResult(stream: Observable<Pair<Boolean, String>>) {
        viewModelDisposable.add(stream
                .subscribe(Consumer<Pair<Boolean, String>> { value -> handleLoginSuccess(value) },
                        Consumer<Throwable> { t -> handleLoginError(t, true) }))
    }

    private fun subscribeAuthSources() {
        // Results with null authData are dropped, and the rest are reduced to a token string.
        // Inside flatMapMaybe, each registration error goes to handleLoginError and is then turned
        // into completion by onErrorComplete, so one failed registration does not end the Facebook
        // stream.
        val facebookLogin = authHolder.observeFacebook()
                .filter(object : Predicate<FacebookAuthResult> {
                    override fun test(t: FacebookAuthResult): Boolean {
                        return t.authData != null
                    }
                })
                .map(object : Function<FacebookAuthResult, AccessToken> {
                    override fun apply(it: FacebookAuthResult): AccessToken {
                        // Expects data to be non-null whenever authData passed the filter above.
                        return it.data!!
                    }
                })
                .map(object : Function<AccessToken, String> {
                    override fun apply(it: AccessToken): String {
                        return it.token
                    }
                })
                .doOnNext(Consumer<String> { loading.postValue(true) })
                .flatMapMaybe { fbAkRepository.registerWithFacebook(it) { LoginTracker.onLoginRegister() }
                        .doOnError { t -> handleLoginError(t, true) }.onErrorComplete() }
        subscribeToLoginResult(facebookLogin)

        // Same shape as the Facebook pipeline, with Account Kit tokens sent to
        // registerWithAccountKit.
        val accountKitLogin = authHolder.observeAccountKit()
                .filter(object : Predicate<AccountKitAuthResult> {
                    override fun test(t: AccountKitAuthResult): Boolean {
                        return t.authData != null
                    }
                })
                .map(object : Function<AccountKitAuthResult, AccountKitAccessToken> {
                    override fun apply(it: AccountKitAuthResult): AccountKitAccessToken {
                        return it.data!!
                    }
                })
                .map(object : Function<AccountKitAccessToken, String> {
                    override fun apply(it: AccountKitAccessToken): String {
                        return it.token
                    }
                })
                .doOnNext(Consumer<String> { loading.postValue(true) })
                .flatMapMaybe { fbAkRepository.registerWithAccountKit(it) { LoginTracker.onLoginRegister() }
                        .doOnError { t -> handleLoginError(t, true) }.onErrorComplete() }
        subscribeToLoginResult(accountKitLogin)

        // Same shape again for Google, with the result sent to registerWithGoogle.
        val googleLogin = authHolder.observeGoogle()
                .filter(object : Predicate<GoogleAuthResult> {
                    override fun test(t: GoogleAuthResult): Boolean {
                        return t.authData != null
                    }
                })
                .map(object : Function<GoogleAuthResult, GoogleSignInAccount> {
                    override fun apply(it: GoogleAuthResult): GoogleSignInAccount {
                        return it.data!!
                    }
                })
                .map(object : Function<GoogleSignInAccount, String> {
                    override fun apply(it: GoogleSignInAccount): String {
                        // The Google ID token, not an access token, is the string passed on for
                        // registration.
                        return it.idToken
                    }
                })
                .doOnNext(Consumer<String> { loading.postValue(true) })
                .flatMapMaybe { fbAkRepository.registerWithGoogle(it) { LoginTracker.onLoginRegister() }
                        .doOnError { t -> handleLoginError(t, true) }.onErrorComplete() }
        subscribeToLoginResult(googleLogin)

        // Provider failures only stop loading, no error message is shown
        viewModelDisposable.add(authHolder.observeAll()
                .filter(Predicate<AuthResult<*>> { it.error != null })
                .subscribe(Consumer<AuthResult<*>> { handleLoginError(it.error, false) },
                        Consumer<Throwable> { t -> handleLoginError(t, false) }))

        // The preference subscription runs on the io scheduler, so values may arrive off the main
        // thread; postValue accepts them from any thread. ConsumerAdapter lets the postValue
        // method reference serve as the Consumer.
        val prefsFlagStream = prefsRepository.isReLoginDone().asObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(ConsumerAdapter(prefsFlag::postValue))
        viewModelDisposable.add(prefsFlagStream)
    }

    companion object {
        /**
         * Key shared by returnResult and restoreClickModel.
         */
        private const val EXTRA_CLICK_MODEL = "EXTRA_CLICK_MODEL"
    }
}
