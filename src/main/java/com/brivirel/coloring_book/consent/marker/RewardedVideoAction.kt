/*
 * Drives one rewarded-video unlock attempt through RewardedVideoManager. play stores the caller's
 * success, failure and close callbacks, then either shows a ready ad or asks for a load, retrying
 * a limited number of times. This action registers as a manager listener, and the manager's
 * callbacks decide the outcome: onVideoReady re-enters play, load and playback errors retry or
 * fail, onCompleted records the reward, and onRewardedVideoClosed runs onClose and resets.
 * Interstitials are paused while a video shows and resumed on close or final failure, and the last
 * result is kept in preferences for analytics.
 */
package com.brivirel.coloring_book.consent.marker

import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.RewardedUnlockEvent
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.mopub.mobileads.MoPubErrorCode
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * @Description: This action class can play rewarded video,
 * if it is successfully loaded, or retry it's loading automatically
 * in case of error.
 */
class RewardedVideoAction : RewardedVideoManager.Listener {
    private val preferences: AppPreferences = Injection.get()
        .providePreferences()
    private var placement: String? = null
    private var onSuccess: Runnable? = null
    private var onFailure: Runnable? = null
    private var onClose: Runnable? = null
    private var unlockAction: UnlockFeature? = null
    /**
     * Time the previous retry ran; 0 means no retry has run yet in this attempt.
     */
    private var lastRetryTime: Long = 0L
    private var playing = false
    private var retryTask: Disposable? = null
    /**
     * Counts down from 3 with each scheduleRetry, and retries happen only while more than 1 is
     * left. Example: play finds no video (3 to 2, reload), the load fails (2 to 1, reload), the
     * next load fails (1 is not above 1), so handleFailure runs.
     */
    private var retriesLeft: Long = MAX_RETRY_COUNT

    /**
     * Preloading begins on construction, before any play call.
     */
    init {
        RewardedVideoManager.loadVideo()
    }

    /**
     * Final failure path: stores a false result, runs onFailure, reports the failure and clears
     * callbacks and retry state.
     */
    private fun handleFailure() {
        preferences.isRewardedVideoLastResult.set(false)
        onFailure?.run()
        AnalyticsTracker2.track(RewardedUnlockEvent(false, unlockAction, placement))
        reset()
    }

    private fun pauseInterstitials() {
        InterstitialAdController.onPause("rewarded")
    }

    private fun resumeInterstitials() {
        InterstitialAdController.onResume("rewarded")
    }

    private fun scheduleRetry() {
        retriesLeft--
        retryTask?.dispose()
        // With timeoutMillis = 30000 this is 10000 ms; for example, a retry 4 s after the last one
        // waits the full 10 s, not the remaining 6 s.
        val minRetryDelay = timeoutMillis / 3
        // A retry shortly after the previous one is delayed, otherwise it starts at once
        val completable: Completable =
            if (lastRetryTime != 0L && System.currentTimeMillis() - lastRetryTime <= minRetryDelay) {
                Completable.timer(minRetryDelay, TimeUnit.MILLISECONDS)
            } else {
                Completable.complete()
            }

        // Only one retry is pending at a time because the previous task is disposed above. The
        // reload runs on the main thread and re-registers this action as a listener.
        retryTask = completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action {
                override fun run() {
                    lastRetryTime = System.currentTimeMillis()
                    Timber.d("Retry")
                    RewardedVideoManager.addListener(this@RewardedVideoAction)
                    RewardedVideoManager.setUnlockAction(unlockAction, placement)
                    RewardedVideoManager.loadVideo()
                }
            })
    }

    fun cancel() {
        RewardedVideoManager.removeListener(this)
        reset()
    }

    val isReady: Boolean
        get() = RewardedVideoManager.isReady()

    /**
     * Reports the result saved by the last play, failure or completion, using the unlock and
     * placement that reset leaves in place.
     */
    fun postResult() {
        AnalyticsTracker2.track(RewardedUnlockEvent(preferences.isRewardedVideoLastResult.get(), unlockAction, placement))
    }

    override fun onRewardedVideoClosed() {
        Timber.d("onRewardedVideoClosed")
        // onCompleted has already run by this point because the manager dispatches completion
        // before the close callbacks.
        onClose?.run()
        reset()
        resumeInterstitials()
    }

    override fun onPlaybackError(moPubErrorCode: MoPubErrorCode) {
        // Retries only while a play request is pending (onSuccess set) and more than one retry
        // remains; otherwise the attempt fails and interstitials resume.
        if (retriesLeft > 1 && null != onSuccess) {
            scheduleRetry()
        } else {
            handleFailure()
            resumeInterstitials()
        }
    }

    override fun onVideoReady() {
        Timber.d("onRewardedVideoLoadSuccess")
        // A ready notification with no pending play is ignored; otherwise play runs again with the
        // stored callbacks and now finds the video ready.
        val success = onSuccess
        if (success == null) {
            return
        }
        play(success, onFailure, onClose, unlockAction, placement)
    }

    /**
     * Restores retriesLeft to 3 but keeps unlockAction and placement, so postResult can still
     * report them after the attempt ends.
     */
    fun reset() {
        Timber.d("clearActions")
        playing = false
        RewardedVideoManager.removeListener(this)
        onSuccess = null
        onClose = null
        onFailure = null
        retryTask?.dispose()
        retryTask = null
        retriesLeft = MAX_RETRY_COUNT
        lastRetryTime = 0
    }

    /**
     * @param moPubErrorCode Error
     * Called when attempt to load video has failed
     */
    override fun onLoadFailed(moPubErrorCode: MoPubErrorCode) {
        Timber.d("onRewardedVideoLoadFailure")
        // Same retry rule as for playback errors.
        if (retriesLeft > 1 && null != onSuccess) {
            scheduleRetry()
        } else {
            handleFailure()
            resumeInterstitials()
        }
    }

    override fun onCompleted(success: Boolean) {
        Timber.d("onRewardedVideoCompleted")
        // The result is stored whether or not the reward succeeded, but onSuccess runs only on
        // success; onFailure is left to the load and playback failure paths.
        preferences.isRewardedVideoLastResult.set(success)
        if (success) {
            onSuccess?.run()
            Timber.d("Called reward action")
        }
    }

    /**
     * Start playback of loaded video. In case video isn't loaded
     * at the time of calling this, try to load it.
     *
     * @param unlockAction Unlock feature record
     * @param onSuccess    Called if unlocking was successful
     * @param onFailure    Called if unlocking failed
     * @return True if the video was ready to play or is already playing
     */
    fun play(
        onSuccess: Runnable?,
        onFailure: Runnable?,
        onClose: Runnable?,
        unlockAction: UnlockFeature?,
        placement: String?
    ): Boolean {
        // A second play during playback is reported as ready without replacing the stored
        // callbacks.
        if (playing) {
            return true
        }
        // Cleared to false first, so an attempt that never completes reads as a failure.
        preferences.isRewardedVideoLastResult.set(false)
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        this.onClose = onClose
        this.unlockAction = unlockAction
        this.placement = placement
        val isReady = isReady
        if (isReady) {
            pauseInterstitials()
            startPlayback(unlockAction, placement)
        } else {
            Timber.d("Unable to play video, not loaded")
            // When no video is ready, this reloads through a retry while retries remain; otherwise
            // it asks the manager for one plain load.
            if (retriesLeft > 1) {
                Timber.d("Retry video load")
                scheduleRetry()
            } else {
                RewardedVideoManager.loadVideo()
            }
        }
        // Returns whether playback began now; false means the outcome arrives later through the
        // listener callbacks.
        return isReady
    }

    private fun startPlayback(unlockAction: UnlockFeature?, placement: String?) {
        // Registers as listener and hands the unlock to the manager before showing, so the
        // manager's callbacks reach this action; playing then blocks further play calls until
        // reset.
        if (!playing) {
            RewardedVideoManager.addListener(this)
            RewardedVideoManager.setUnlockAction(unlockAction, placement)
            RewardedVideoManager.showVideo()
            playing = true
            Timber.d("Playing video")
            AnalyticsTracker2.track(RewardedUnlockEvent(true, unlockAction, this.placement))
        }
    }

    companion object {

        /**
         * Sets the spin length in LoadingSpinner and serves as the base for the retry delay.
         */
        val timeoutMillis = TimeUnit.SECONDS.toMillis(30)
        private const val MAX_RETRY_COUNT = 3L
    }
}
