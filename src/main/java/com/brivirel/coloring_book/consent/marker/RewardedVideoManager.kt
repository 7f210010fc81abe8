/*
 * Acts as the single process-wide receiver of MoPub rewarded-video callbacks and passes them on to
 * registered Listener objects such as RewardedVideoAction. loadVideo and the load callbacks share
 * the loadingRequested flag, so only one load is in flight at a time. setUnlockAction and the
 * reward callbacks share pendingUnlock, placement and rewardSuccess for the video being shown.
 * init must run with an activity before loading or showing, and when a video closes with no
 * listener registered, the manager performs the pending unlock itself.
 */
package com.brivirel.coloring_book.consent.marker

import android.app.Activity
import android.text.TextUtils
import com.brivirel.ads.Optimizer
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockRunnable
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos
import java.lang.ref.WeakReference
import timber.log.Timber
import java.util.HashSet

/**
 * @Description: Class which manages all MoPub video ad stuff.
 */
object RewardedVideoManager : MoPubRewardedVideoListener {
    private val listeners: MutableSet<Listener> = HashSet()
    private val preferences: AppPreferences = Injection.get()
        .providePreferences()
    private var initialized: Boolean = false
    private var rewardSuccess: Boolean = false
    private var pendingUnlock: UnlockFeature? = null
    /**
     * Weak, so the singleton does not keep the activity alive; the fallback unlock is skipped once
     * the activity is collected.
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Set when a load is requested and cleared by either load callback, so repeated loadVideo
     * calls while waiting are ignored.
     */
    private var loadingRequested: Boolean = false
    private var placement: String? = null

    fun init(activity: Activity) {
        // MoPub rewarded-video initialization happens once; the activity reference and MoPub
        // listener are refreshed on every call.
        if (!initialized) {
            MoPub.initializeRewardedVideo(activity)
            initialized = true
        }
        activityRef = WeakReference(activity)
        MoPubRewardedVideos.setRewardedVideoListener(this)
    }

    private val adUnitId: String
        get() {
            val rewardedConfig = Optimizer.getInstance().rewardedConfig
            // A missing config key gives an empty id, which isReady and showVideo reject.
            return rewardedConfig.key ?: ""
        }

    fun loadVideo() {
        if (loadingRequested) {
            Timber.w("Won't load video, awaiting existing loading request to complete")
        } else if (isReady()) {
            // An ad that is already loaded is reported at once through the success callback, so
            // listeners waiting for onVideoReady still receive it.
            onRewardedVideoLoadSuccess(adUnitId)
            Timber.w("Won't load video, there is one that is ready")
        } else {
            try {
                Timber.d("Load rewarded video")
                loadingRequested = true
                MoPubRewardedVideos.loadRewardedVideo(adUnitId)
            } catch (e: Exception) {
                Timber.e(e)
                // A load that throws becomes a failure callback, so listeners can retry or fail.
                onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.UNSPECIFIED)
            }
        }
    }

    fun showVideo() {
        if (!TextUtils.isEmpty(adUnitId)) {
            MoPubRewardedVideos.showRewardedVideo(adUnitId)
        } else {
            Timber.w("Invalid rewarded config")
        }
    }

    override fun onRewardedVideoLoadSuccess(adUnitId: String) {
        Timber.d("Rewarded video load success")
        loadingRequested = false
        // Checks availability again; a success with no loaded ad is reported to listeners as a
        // failure.
        if (!isReady()) {
            onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.UNSPECIFIED)
        } else {
            for (listener in listeners) {
                listener.onVideoReady()
            }
        }
    }

    override fun onRewardedVideoLoadFailure(adUnitId: String, moPubErrorCode: MoPubErrorCode) {
        Timber.e("Rewarded video load failure %s", moPubErrorCode.toString())
        loadingRequested = false
        for (listener in listeners) {
            listener.onLoadFailed(moPubErrorCode)
        }
    }

    override fun onRewardedVideoStarted(adUnitId: String) {
        Timber.d("Rewarded video started")
    }

    override fun onRewardedVideoPlaybackError(adUnitId: String, moPubErrorCode: MoPubErrorCode) {
        Timber.e("Rewarded video playback error %s", moPubErrorCode.toString())
        for (listener in listeners) {
            listener.onPlaybackError(moPubErrorCode)
        }
    }

    override fun onRewardedVideoClicked(adUnitId: String) {
        Timber.d("Rewarded video clicked")
    }

    override fun onRewardedVideoClosed(adUnitId: String) {
        Timber.d("Rewarded video closed")
        // Completion is dispatched before the close callbacks, so a listener's onSuccess runs
        // before its close handling resets it.
        dispatchCompletion()
        for (listener in listeners) {
            listener.onRewardedVideoClosed()
        }
        // Loading of the next video starts after every close.
        loadVideo()
    }

    override fun onRewardedVideoCompleted(adUnitIds: MutableSet<String>, moPubReward: MoPubReward) {
        // Only records the reward here; listeners or the fallback unlock receive it when the video
        // closes.
        rewardSuccess = moPubReward.isSuccessful
        InterstitialAdController.onResume("rewarded")
        loadVideo()
    }

    private fun dispatchCompletion() {
        Timber.d("Rewarded video completed, success=%s", rewardSuccess)
        var record = pendingUnlock
        // With listeners present, the result goes to them; with none, a pending unlock runs
        // directly on the saved activity and the result is stored. Either way, the per-video state
        // is cleared afterwards.
        if (!listeners.isEmpty()) {
            for (listener in listeners) {
                listener.onCompleted(rewardSuccess)
            }
        } else if (record != null) {
            activityRef?.get()?.run { UnlockRunnable(this, preferences, record, placement).run() }
            preferences.isRewardedVideoLastResult.set(rewardSuccess)
        }
        placement = null
        pendingUnlock = null
        rewardSuccess = false
    }

    fun isReady(): Boolean {
        val adUnitId = adUnitId
        return if (!TextUtils.isEmpty(adUnitId)) {
            MoPubRewardedVideos.hasRewardedVideo(adUnitId)
        } else {
            Timber.w("Invalid rewarded config")
            false
        }
    }

    fun setUnlockAction(unlock: UnlockFeature?, placement: String?) {
        pendingUnlock = unlock
        this.placement = placement
    }

    @Synchronized
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    interface Listener {
        fun onVideoReady()
        fun onLoadFailed(errorCode: MoPubErrorCode)
        fun onCompleted(success: Boolean)
        fun onPlaybackError(errorCode: MoPubErrorCode)
        fun onRewardedVideoClosed()
    }
}
