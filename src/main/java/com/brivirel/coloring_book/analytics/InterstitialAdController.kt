/*
 * Routes in-app events to full-screen ads and ad deep links through the shared InterHelper
 * singleton, gated by a RestrictedState. start() must run first: it registers this object as
 * InterHelper's cached-interstitial listener, feeds InterHelper a premium flag combined from
 * preferences and the no_ads feature unlock, and starts session observation. Lifecycle calls add
 * and remove restriction labels through onPause and onResume. Every track method funnels into
 * showAd, which does nothing while a restriction is held. Deep links from the ad SDK open as
 * ACTION_VIEW intents on the current activity only when it is in the foreground and unrestricted.
 */
package com.brivirel.coloring_book.analytics

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.brivirel.ads.advertiser.interhelper2.InterHelper
import com.brivirel.am3.LinkClickListener
import com.brivirel.am3.model.AmDeepLink
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.consent.RestrictedState
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import java.util.concurrent.atomic.AtomicBoolean

object InterstitialAdController : MoPubInterstitial.InterstitialAdListener,
    LinkClickListener {

    /**
     * Exposes the singleton as a static field, so Java code can reach it as
     * InterstitialAdController.instance.
     */
    @JvmField val instance = this

    private val appComponent: ColoringBookComponent =
        ColoringBookComponent.getInstance()
    private val interHelperLazy by lazy { InterHelper.getInstance() }
    private val prefsRepository: AppPreferences = appComponent.appSettings
    /**
     * Reads through the lazy delegate, so InterHelper.getInstance() runs only on first access; the
     * nullable type lets callers use safe calls.
     */
    private val interHelper: InterHelper?
        get() = interHelperLazy

    private val sessionTracker: SessionTracker = SessionTracker.getInstance()
    private val connectivity: NetworkConnectivity
        get() = appComponent.networkConnectivity

    private val activity: Activity?
        get() = sessionTracker.currentActivity

    /**
     * Shared with SessionOfferTrigger in start(); its labels gate showAd, InterHelper resume and
     * pause, and deep links.
     */
    private val restrictions = RestrictedState(this::class.java.simpleName)

    /**
     * Set by attachInterHelper and reported by isInterstitialReady, so it says the listener was
     * attached, not that an ad is loaded.
     */
    private val interHelperReady = AtomicBoolean(false)

    private fun attachInterHelper() {
        interHelper?.addCachedInterstitialListener(this)
        interHelperReady.set(true)
    }

    private val subscriptions = CompositeDisposable()

    fun isInterstitialReady() = interHelperReady.get()

    private val isSessionInForeground: Boolean
        get() {
            return sessionTracker.isInForeground
        }

    /**
     * Returns whether any restriction is held, the same check showAd uses; openDeepLink proceeds
     * only when this is false.
     */
    fun isInForeground(): Boolean {
        return restrictions.hasRestrictions()
    }

    private fun setPremium(premium: Boolean) {
        interHelper?.setPremium(premium)
    }

    /**
     * Calls InterHelper.getInstance() directly rather than the lazy property, and passes the
     * application context.
     */
    fun loadInterstitial() {
        InterHelper.getInstance().loadInterToCache(AppContext.getApplication().applicationContext)
    }

    /**
     * Each of the five showCachedInterstitial variants makes the same showCachedInter call without
     * checking restrictions.
     */
    fun showCachedInterstitialFirst() {
        InterHelper.getInstance().showCachedInter()
    }

    fun showCachedInterstitialSecond() {
        InterHelper.getInstance().showCachedInter()
    }

    fun showCachedInterstitialThird() {
        InterHelper.getInstance().showCachedInter()
    }

    fun showCachedInterstitialFourth() {
        InterHelper.getInstance().showCachedInter()
    }

    fun showCachedInterstitialFifth() {
        InterHelper.getInstance().showCachedInter()
    }

    /**
     * Each track method only passes its fixed label to showAd, so it shows an ad when unrestricted
     * and does nothing otherwise.
     */
    fun trackBackFromActivities() {
        showAd("Back From Activities")
    }

    fun trackBackFromAvatarEditing() {
        showAd("Back From Avatar Editing")
    }

    fun trackBackFromEditProfile() {
        showAd("Back From Edit Profile")
    }

    fun trackBackFromFollowers() {
        showAd("Back From Followers")
    }

    fun trackBackFromFollowing() {
        showAd("Back From Following")
    }

    fun trackBackFromHelpMore() {
        showAd("Back From Help More")
    }

    fun trackBackFromMagicPhoto() {
        showAd("Back From Magic Photo")
    }

    fun trackBackFromNotifications() {
        showAd("Back From Notifications")
    }

    fun trackBackFromPaletteMenu() {
        showAd("Back From Palette Menu")
    }

    fun trackBackFromPicture() {
        showAd("Back From Picture")
    }

    fun trackBackFromUserProfile() {
        showAd("Back From User Profile")
    }

    fun trackBackFromSettings() {
        showAd("Back From Settings")
    }

    fun trackBackFromPostEffectsScreen() {
        showAd("Back From Post Effects Screen")
    }

    fun trackProfileCreated() {
        showAd("Profile Created")
    }

    fun trackStartApp() {
        showAd("Start App")
    }

    fun trackMoveToInspire() {
        showAd("Move To Inspire")
    }

    fun trackMoveToCreate() {
        showAd("Move To Create")
    }

    fun trackMoveToGallery() {
        showAd("Move To Gallery")
    }

    fun trackMoveToProfile() {
        showAd("Move To Profile")
    }

    fun trackNewCategoryTap() {
        showAd("New Category Tap")
    }

    fun trackPaletteSelected() {
        showAd("Palette Selected")
    }

    fun trackImportDone() {
        showAd("Import Done")
    }

    fun trackEditorFromMandala() {
        showAd("Editor From Mandala")
    }

    fun trackMagicPhotoOpened() {
        showAd("Magic Photo Opened")
    }

    fun trackRelaxingSoundsFromEditorOpened() {
        showAd("Relaxing Sounds From Editor Opened")
    }

    fun trackRelaxingSoundOn() {
        showAd("Relaxing Sound On")
    }

    fun trackRelaxingSoundOff() {
        showAd("Relaxing Sound Off")
    }

    fun trackRelaxingSoundsFromMenuOpened() {
        showAd("Relaxing Sounds From Menu Opened")
    }

    fun trackChargingScreenOpened() {
        showAd("Charging Screen Opened")
    }

    fun trackFiltersScreenFromEditor() {
        showAd("Filters Screen From Editor")
    }

    fun trackSharingScreenFromFilters() {
        showAd("Sharing Screen From Filters")
    }
    
    fun trackSharingScreenFromContinue() {
        showAd("Sharing Screen From Continue")
    }

    fun start() {
        attachInterHelper()
        // combineLatest emits only after both sources have emitted once; after that premium is
        // isPremium OR no_ads, so false and true gives setPremium(true).
        val premiumObservable =
            Observable.combineLatest(
                prefsRepository.isPremium.asObservable().distinctUntilChanged(),
                FeatureUnlocker.observeFeatureUnlocked("no_ads").toObservable(),
                BiFunction<Boolean, Boolean, Boolean> { isPremium, noAdsFeature -> isPremium || noAdsFeature }
            )
                .subscribe { setPremium(it) }
        subscriptions.add(premiumObservable)

        // Gets the same restrictions instance, so any label it adds or removes also affects showAd
        // and openDeepLink here.
        SessionOfferTrigger(
            restrictions,
            prefsRepository, connectivity
        ).observeSession()
    }

    /**
     * Removes this label first, then resumes InterHelper only if hasRestrictions is false
     * afterward.
     */
    fun onResume(label: String) {
        restrictions.unrestrict(label)
        if (restrictions.hasRestrictions()) return
        interHelper?.resume()
    }

    fun showAd(label: String) {
        if (restrictions.hasRestrictions()) return
        interHelper?.showFullscreenAd(label)
    }

    /**
     * Adds the label first, then pauses InterHelper only when a restriction is held afterward.
     */
    fun onPause(label: String) {
        restrictions.restrict(label)
        if (!restrictions.hasRestrictions()) return
        interHelper?.pause()
    }

    override fun openDeepLink(deepLink: AmDeepLink?) {
        val activity = this.activity
        if (activity != null && isSessionInForeground) {
            if (!isInForeground()) {

                // Premium users do not get deep links whose host is subs.com or inapp.com; links
                // to other hosts still open.
                val isPremium = prefsRepository.isPremium.get()
                val uri = Uri.parse(deepLink?.url)
                if (isPremium && (uri.host == "subs.com" || uri.host == "inapp.com")) {
                    return
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                // The received AmDeepLink travels with the intent under the no_creative extra key.
                intent.putExtra("no_creative", deepLink)

                activity.startActivity(intent)
            }
        }
    }

    /**
     * All five MoPub callbacks are empty, so load, failure, dismissal, click and show events
     * change no state here.
     */
    override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {}

    override fun onInterstitialFailed(
        interstitial: MoPubInterstitial,
        errorCode: MoPubErrorCode
    ) {
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial) {}

    override fun onInterstitialClicked(interstitial: MoPubInterstitial) {}

    override fun onInterstitialShown(interstitial: MoPubInterstitial) {}
}
