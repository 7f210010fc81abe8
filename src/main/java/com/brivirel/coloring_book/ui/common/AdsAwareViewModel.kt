/*
 * Base view model that connects screens to the shared interstitial ad controller. During
 * construction it preloads an interstitial for some subclasses. On a back step it either reports
 * that step or shows a cached interstitial, depending on the runtime subclass. A back-ad request
 * made through showOnBackAds while the controller reports being in the foreground is kept in a
 * flag and carried out by the next resumeAds call. It also owns two disposable containers with
 * different lifetimes, and subclasses can switch off both preloading and back ads by overriding
 * isEntersOnBackDisabled.
 */
package com.brivirel.coloring_book.ui.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.edit.ColoringViewModel
import com.brivirel.coloring_book.mandala.MandalaViewModel
import com.brivirel.coloring_book.palettes.PalettesViewModel
import com.brivirel.coloring_book.ui.activity.NotificationsViewModel
import com.brivirel.coloring_book.ui.avatars.AvatarsViewModel
import com.brivirel.coloring_book.ui.edit_profile.EditProfileViewModel
import com.brivirel.coloring_book.ui.help_more.HelpMoreViewModel
import com.brivirel.coloring_book.ui.magic_background.MagicBgImageViewModel
import com.brivirel.coloring_book.ui.media.ArtworkViewModel
import com.brivirel.coloring_book.ui.profile.ProfileViewModel2
import com.brivirel.coloring_book.ui.recolored.RecoloredBaseViewModel
import com.brivirel.coloring_book.ui.settings.SettingsViewModel
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityViewModel2
import com.brivirel.coloring_book.ui.share_filters.ShareImageViewModel
import com.brivirel.coloring_book.utils.OrientationTracker
import com.brivirel.coloring_book.utils.livedata.distinctUntilChanged
import io.reactivex.disposables.CompositeDisposable

open class AdsAwareViewModel : ViewModel() {

/**
 * Pending back-ad request, set by showOnBackAds and shown then reset by resumeAds.
 */
private var shouldShowOnBackAds = false
    /**
     * Subscriptions bound to start/stop: the default stop clears it so it can be refilled, while
     * onCleared disposes it, after which RxJava disposes anything added at once.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Subscriptions for the whole life of the view model, cleared only in onCleared.
     */
    val viewModelDisposable = CompositeDisposable()

/**
 * This runs inside the base constructor, so when(this) already sees the final subclass, but an
 * overriding isEntersOnBackDisabled runs before that subclass's own properties are initialised.
 */
init {
        preloadCachedInter()
    }
    private fun preloadCachedInter(){

    if (isEntersOnBackDisabled()) {
        return
    }
    // Only these five subclasses preload here; every other type skips preloading.
    // MagicBgImageViewModel has no branch of its own in showFullscreenAdOnBack.
    when (this) {
        is ArtworkViewModel -> {
            InterstitialAdController.instance.loadInterstitial()
        }

        is MandalaViewModel -> {
            InterstitialAdController.instance.loadInterstitial()
        }

        is RecoloredBaseViewModel -> {
            InterstitialAdController.instance.loadInterstitial()
        }
        is ShareCreativityViewModel2 -> {
            InterstitialAdController.instance.loadInterstitial()
        }
        is MagicBgImageViewModel-> {
            InterstitialAdController.instance.loadInterstitial()
        }
    }
    }

    fun getOrientationData(): LiveData<Int> {
        // Consecutive equal orientation values from the shared tracker are filtered out, so
        // observers react only to real changes.
        return OrientationTracker.getOrientationLiveData().distinctUntilChanged()
    }

    /**
     * Both containers release their subscriptions before the base ViewModel cleanup.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
        viewModelDisposable.clear()
        super.onCleared()
    }

    fun pauseAds(state: String) {
        InterstitialAdController.instance.onPause(state)
    }

    fun resumeAds(state: String) {
        // The controller is told about the resume before any stored back ad is shown, and the flag
        // is reset afterwards so the ad is handled once per request.
        InterstitialAdController.instance.onResume(state)
        if (shouldShowOnBackAds) {
            showFullscreenAdOnBack()
            shouldShowOnBackAds = false
        }
    }

    protected open fun start() {}

    /**
     * Clearing rather than disposing keeps the container usable for subscriptions added by a later
     * start.
     */
    protected open fun stop() {
        compositeDisposable.clear()
    }

    /**
     * The first matching is-check wins, so branch order matters if any of these types extend one
     * another. Any subclass not listed reports a generic back step through
     * trackBackFromActivities.
     */
    protected open fun showFullscreenAdOnBack() {
        if (isEntersOnBackDisabled()) {
            return
        }
        when (this) {
            is ColoringViewModel -> {
                InterstitialAdController.instance.trackBackFromPicture()
            }
            is AvatarsViewModel -> {
                InterstitialAdController.instance.trackBackFromAvatarEditing()
            }
            is ArtworkViewModel -> {
                InterstitialAdController.instance.showCachedInterstitialFirst()
            }
            is SettingsViewModel -> {
                InterstitialAdController.instance.trackBackFromSettings()
            }
            is EditProfileViewModel -> {
                InterstitialAdController.instance.trackBackFromEditProfile()
            }
            is HelpMoreViewModel -> {
                InterstitialAdController.instance.trackBackFromHelpMore()
            }
            is MandalaViewModel -> {
                InterstitialAdController.instance.showCachedInterstitialThird()
            }
            is NotificationsViewModel -> {
                InterstitialAdController.instance.trackBackFromNotifications()
            }
            is PalettesViewModel -> {
                InterstitialAdController.instance.trackBackFromPaletteMenu()
            }
            is ProfileViewModel2 -> {
                InterstitialAdController.instance.trackBackFromUserProfile()
            }
            is RecoloredBaseViewModel -> {
                InterstitialAdController.instance.showCachedInterstitialFourth()
            }
            is ShareImageViewModel -> {
                InterstitialAdController.instance.trackBackFromPostEffectsScreen()
            }
            is ShareCreativityViewModel2 -> {
                InterstitialAdController.instance.showCachedInterstitialFifth()
            }

            else -> {
                InterstitialAdController.instance.trackBackFromActivities()
            }
        }
    }

    /**
     * Returning true turns off both the constructor preload and every back ad for that subclass.
     */
    protected open fun isEntersOnBackDisabled(): Boolean {
        return false
    }

    /**
     * Passing false goes to the else branch and overwrites the flag, which drops any request
     * stored earlier.
     */
    fun showOnBackAds(shouldShow: Boolean) {
        // When the controller reports not in foreground, the ad is shown at once and the pending
        // flag reset. Otherwise the request is stored for resumeAds, which shows it and
        // resets the flag.
        if (shouldShow && !InterstitialAdController.instance.isInForeground()) {
            showFullscreenAdOnBack()
            shouldShowOnBackAds = false
        } else {
            shouldShowOnBackAds = shouldShow
        }
    }
}
