/*
 * Drives an unlock screen for a palette or image feature. handleIntent reads the feature, image
 * id, free flag and rewarded source from the launching Intent, and posts an image error when the
 * feature is missing or an image has no id. observeUnlockTime then picks the matching unlock-limit
 * preference and rebuilds the countdown from the stored last unlock time, repeating this whenever
 * the limit changes. A CountDownTimer posts mm:ss text each second and a finished state at the
 * end. handleIntent must run before observeUnlockTime, because the feature it sets decides which
 * preferences are read.
 */
package com.brivirel.coloring_book.ui.unlock

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import android.content.Intent
import android.os.CountDownTimer
import androidx.annotation.MainThread
import android.text.TextUtils
import android.util.Pair
import com.brivirel.coloring_book.data.network.Connectivity
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel
import com.brivirel.coloring_book.ui.common.MutableLiveValue
import com.brivirel.coloring_book.utils.prefs.PrefsRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Locale
import java.util.concurrent.TimeUnit

class UnlockFeatureViewModel(
    prefsRepository: PrefsRepository,
    connectivity: Connectivity
) : BasePremiumViewModel(prefsRepository, connectivity) {

    private var countDownTimer: CountDownTimer? = null
    private var feature: UnlockFeature? = null
    private val unlockStateData = MutableLiveData<UnlockCountdownData>()

    private val timerText = MutableLiveData<String>()
    private val freeTrialUsedEvent = MutableLiveValue<Boolean>()
    private val featureAndImageEvent = MutableLiveValue<Pair<UnlockFeature?, String>>()
    private val imageErrorEvent = MutableLiveValue<String>()

    private var imageId: String = ""
    private var imageFree = false
    var rewardedSource: String = "Unknown"
        private set

    val unlockState: LiveData<UnlockCountdownData>
        get() = unlockStateData
    val timerLiveData: LiveData<String>
        get() = timerText
    val freeTrialUsed: LiveData<Boolean>
        get() = freeTrialUsedEvent
    val featureAndImage: LiveData<Pair<UnlockFeature?, String>>
        get() = featureAndImageEvent

    val imageError: LiveData<String>
        get() = imageErrorEvent

    private val isImageFeature: Boolean
        get() = feature == UnlockFeature.IMAGE

    val isFreeImageFeature: Boolean
        get() = isImageFeature && imageFree

    /**
     * Lifetime price from the preferences.
     */
    val lifetimePrice: String
        get() = prefsRepository.lifetimePrice().get()

    /**
     * Returns true if the lifetime in-app is enabled and free trial is used
     */
    val isLifetimeWithTrialUsed: Boolean
        get() = if (prefsRepository.isLifetimeInappEnabled.get()) {
            prefsRepository.freeTrialUsed().get()
        } else false

    /**
     * Each read builds a new LiveData; combineLatest emits only after both preferences have
     * emitted, then again on every change of either, keeping only the latest pair under
     * backpressure.
     */
    val priceLiveData: LiveData<Pair<Double, String>>
        get() = LiveDataReactiveStreams.fromPublisher(
            Observable.combineLatest(
                prefsRepository.lifetimePriceAmount().asObservable(),
                prefsRepository.subscriptionPrice().asObservable(),
                PriceCombiner
            ).toFlowable(BackpressureStrategy.LATEST)
        )

    /**
     * A null intent keeps the earlier values; the error event carries null, so observers can only
     * react to its arrival.
     */
    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        if (intent != null) {
            feature = intent.getSerializableExtra("ARG_FEATURE") as? UnlockFeature
            imageId = intent.getStringExtra("ARG_IMAGE_ID") ?: ""
            imageFree = intent.getBooleanExtra("ARG_IMAGE_FREE", false)
            rewardedSource = intent.getStringExtra("ARG_REWARDED_SOURCE") ?: "Unknown"
        }

        if (feature == null) {
            imageErrorEvent.postValue(null)
        } else {
            if (feature == UnlockFeature.IMAGE && TextUtils.isEmpty(imageId)) {
                imageErrorEvent.postValue(null)
            }
        }
    }

    @MainThread
    private fun restoreUnlockState(isPalette: Boolean, durationMillis: Long) {
        val lastTime: Long = if (isPalette) {
            prefsRepository.lastPaletteUnlockTime().get()
        } else {
            prefsRepository.lastImageUnlockTime().get()
        }

        // Example: a 60000 ms limit with the last unlock 20000 ms ago starts a 40000 ms timer; at
        // 70000 ms elapsed no timer starts, but the state below is still set.
        val elapsedMillis = System.currentTimeMillis() - lastTime

        if (elapsedMillis <= durationMillis) {
            startTimer(durationMillis - elapsedMillis)
        }

        // This assigns value directly, so it must run on the main thread; a null feature yields a
        // null state.
        unlockStateData.value = feature?.let {
            UnlockCountdownData(it, elapsedMillis, durationMillis)
        }
    }

    /**
     * Stops the timer so its callbacks no longer post after the ViewModel is cleared.
     */
    override fun onCleared() {
        cancelTimer()
        super.onCleared()
    }

    fun observeUnlockTime() {
        // Any feature other than PALETTE, including null, falls back to the image limits, and free
        // images use their own limit.
        val isPalette = feature == UnlockFeature.PALETTE
        val unlockTimePref = if (isPalette) {
            prefsRepository.paletteUnlockLimit()
        } else {
            if (isFreeImageFeature) {
                prefsRepository.freeImageUnlockLimit()
            } else {
                prefsRepository.imageUnlockLimit()
            }
        }

        unlockTimePref?.let {
            val durationMills = it.get()
            restoreUnlockState(isPalette, durationMills)
            // Each later limit change re-runs restoreUnlockState on the main thread; startTimer
            // cancels any running timer first, so only one counts down.
            compositeDisposable.add(
                it.asObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { unlockLimit ->
                        this@UnlockFeatureViewModel.restoreUnlockState(
                            isPalette,
                            unlockLimit
                        )
                    }, ErrorLogger))
        }
    }

    private fun startTimer(remainMillis: Long) {
        cancelTimer()

        countDownTimer = object : CountDownTimer(remainMillis, tickIntervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                // it is correct in case of ONE SECOND ONLY
                val seconds = (millisUntilFinished / tickIntervalMillis % 60)
                val minutes = (millisUntilFinished / tickIntervalMillis / 60)
                val timeLeft =
                    String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                timerText.postValue(timeLeft)
            }

            override fun onFinish() {
                // Posts a state with zero elapsed and a duration of -1 when the countdown ends, or
                // null if no feature is set.
                unlockStateData.postValue(feature?.let {
                    UnlockCountdownData(it, 0, -1)
                })
            }
        }.apply { start() }
    }

    /**
     * Does nothing when no timer exists; clearing the field lets startTimer and onCleared call
     * this repeatedly.
     */
    fun cancelTimer() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    /**
     * Posts the stored free-trial flag once as an event for the screen.
     */
    fun loadFreeTrialUsed() {
        freeTrialUsedEvent.postValue(prefsRepository.freeTrialUsed().get())
    }

    fun postFeatureAndImage() {
        // The feature may be null here if the intent did not carry one.
        featureAndImageEvent.postValue(Pair(feature, imageId))
    }

    companion object {
        /**
         * One-second tick; the mm:ss arithmetic in onTick divides by this value.
         */
        private val tickIntervalMillis = TimeUnit.SECONDS.toMillis(1)
    }

}
