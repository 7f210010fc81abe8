/*
 * Holds the state of the onboarding start screen. It loads two onboarding images through
 * imageCreator as soon as it is constructed and posts each emitted String to its own LiveData. On
 * request, it decodes 26 confetti drawables after a 200 ms delay and publishes a generator that
 * picks among them at random. A premium flag and the start button text both come from the
 * onboardingBehavior preference. Results are posted with postValue because they may arrive off the
 * main thread, and subscriptions held in disposables are cleared in onCleared.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import com.github.jinatonic.confetti.ConfettoGenerator
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class OnboardingStartViewModel(prefsRepository: AppPreferences,
                               connectivity: NetworkConnectivity,
                               private val imageCreator: ImageCreator,
                               private val resources: Resources) : ConnectivityViewModel(prefsRepository, connectivity) {

    private val image870data = MutableLiveData<String>()
    val image870: LiveData<String>
        get() = image870data

    private val girlImageData = MutableLiveData<String>()
    val girlImage: LiveData<String> = girlImageData

    private val confettiSourceData = SingleLiveEvent<ConfettoGenerator>()
    val confettiSource: LiveData<ConfettoGenerator>
        get() = confettiSourceData

    private val premiumStateData = SingleLiveEvent<Boolean>()
    val premiumState: LiveData<Boolean>
        get() = premiumStateData

    private val disposables = CompositeDisposable()

    /**
     * Starts loading at construction, so the images are usually on their way before the fragment
     * observes; LiveData keeps the last value for late observers.
     */
    init {
        loadImage()
    }

    fun markOnboardingShown() {
        prefsRepository.isOnboardingOnStartWasShown.set(true)
    }

    /**
     * Completable.timer runs on RxJava's computation scheduler by default, so the 26 decodes
     * happen off the main thread and the result must go through postValue.
     */
    fun startConfettiAnimation() {
        compositeDisposable.add(Completable.timer(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val bmp = createConfettiBitmaps()
                // bmp.size (26) becomes maxRandom, so random.nextInt yields 0..25 and every bitmap
                // can be picked.
                confettiSourceData.postValue(RandomConfettiSource(bmp, bmp.size))
            })
    }

    /**
     * Each call decodes all 26 drawables anew; nothing is cached between calls.
     */
    private fun createConfettiBitmaps(): ArrayList<Bitmap> {
        return arrayListOf(
            loadConfettiBitmap(R.drawable.ic_confetti_01),
            loadConfettiBitmap(R.drawable.ic_confetti_02),
            loadConfettiBitmap(R.drawable.ic_confetti_03),
            loadConfettiBitmap(R.drawable.ic_confetti_04),
            loadConfettiBitmap(R.drawable.ic_confetti_05),
            loadConfettiBitmap(R.drawable.ic_confetti_06),
            loadConfettiBitmap(R.drawable.ic_confetti_07),
            loadConfettiBitmap(R.drawable.ic_confetti_08),
            loadConfettiBitmap(R.drawable.ic_confetti_09),
            loadConfettiBitmap(R.drawable.ic_confetti_10),
            loadConfettiBitmap(R.drawable.ic_confetti_11),
            loadConfettiBitmap(R.drawable.ic_confetti_12),
            loadConfettiBitmap(R.drawable.ic_confetti_13),
            loadConfettiBitmap(R.drawable.ic_confetti_14),
            loadConfettiBitmap(R.drawable.ic_confetti_15),
            loadConfettiBitmap(R.drawable.ic_confetti_16),
            loadConfettiBitmap(R.drawable.ic_confetti_17),
            loadConfettiBitmap(R.drawable.ic_confetti_18),
            loadConfettiBitmap(R.drawable.ic_confetti_19),
            loadConfettiBitmap(R.drawable.ic_confetti_20),
            loadConfettiBitmap(R.drawable.ic_confetti_21),
            loadConfettiBitmap(R.drawable.ic_confetti_22),
            loadConfettiBitmap(R.drawable.ic_confetti_23),
            loadConfettiBitmap(R.drawable.ic_confetti_24),
            loadConfettiBitmap(R.drawable.ic_confetti_25),
            loadConfettiBitmap(R.drawable.ic_confetti_26)
        )
    }

    /**
     * A failure is only logged at warn level, so image870 keeps no value and observers receive
     * nothing.
     */
    private fun loadImage870() {
        disposables.add(
            imageCreator.openOrCreateOnboardingImage("870", 0)
                .subscribe(Consumer { image870data.postValue(it) }, Consumer<Throwable> { timber.log.Timber.w(it) })
        )
    }

    private fun loadGirlImage() {
        disposables.add(
            imageCreator.openOrCreateOnboardingImage("img_onboarding_v2_girl", 1)
                .subscribe(Consumer { girlImageData.postValue(it) }, Consumer<Throwable> { timber.log.Timber.w(it) })
        )
    }

    /**
     * The two loads subscribe independently, so one failing does not stop the other; calling this
     * again adds new subscriptions rather than replacing the old ones.
     */
    fun loadImage() {
        loadGirlImage()

        loadImage870()
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every pending image subscription, so no posts follow after the
        // ViewModel is gone.
        disposables.clear()
    }

    private fun loadConfettiBitmap(resId: Int): Bitmap {
        return BitmapFactory.decodeResource(resources, resId)
    }

    fun updatePremiumState() {
        // Only the exact value "premium_after_onboarding" counts as premium; any other value gives
        // false.
        val isPremium = prefsRepository.onboardingBehavior.get() == "premium_after_onboarding"
        premiumStateData.postValue(isPremium)
    }

    @StringRes
    fun getStartButtonText(): Int {
        // Uses the same test as updatePremiumState: premium shows R.string.start, anything else
        // shows R.string.onboarding_last_colorize.
        val isPremium = prefsRepository.onboardingBehavior.get() == "premium_after_onboarding"
        return if (isPremium)
            R.string.start
        else
            R.string.onboarding_last_colorize
    }

}
