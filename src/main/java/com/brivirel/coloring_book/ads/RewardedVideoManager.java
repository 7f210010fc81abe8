package com.brivirel.coloring_book.ads;

import android.app.Activity;

import com.brivirel.ads.Optimizer;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.lang.ref.WeakReference;
import java.util.Set;

import timber.log.Timber;

/**
 * The older screens' rewarded video: loads a MoPub rewarded video for its screen and shows it on
 * request. show() plays a loaded video at once (true) or starts loading it (false) and plays it
 * when it arrives; a video that can't be had ends the request: the listener hears false and the
 * failure action runs. A completed video runs the reward action.
 */
public class RewardedVideoManager implements MoPubRewardedVideoListener {

    /**
     * Hears how a request ends; each screen overrides the callback it needs.
     */
    public abstract static class RewardedVideoListener {
        public void onVideoAvailabilityChecked(boolean videoAvailable) {
        }

        public void onLoadingFinished(boolean shown) {
        }

        public void onVideoResult(boolean success) {
        }

        public void onRewardedVideoClosed(boolean withReward) {
        }

        public void onClosed(boolean closedManually) {
        }
    }

    private final WeakReference<Activity> activityRef;
    private boolean loading;
    private boolean rewarded;
    private Runnable onReward;
    private Runnable onFail;
    private RewardedVideoListener listener;
    private boolean requested;

    private RewardedVideoManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static RewardedVideoManager create(Activity activity) {
        return new RewardedVideoManager(activity);
    }

    public static RewardedVideoManager getInstance(Activity activity) {
        return create(activity);
    }

    public static RewardedVideoManager from(Activity activity) {
        return create(activity);
    }

    private static String adUnitId() {
        Optimizer optimizer = Optimizer.getInstance();
        String key = optimizer == null ? null : optimizer.getRewardedConfig().getKey();
        return key == null ? "" : key;
    }

    public void init() {
        Activity activity = activityRef.get();
        if (activity != null) {
            MoPub.initializeRewardedVideo(activity);
        }
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    public void load() {
        MoPubRewardedVideos.setRewardedVideoListener(this);
        if (loading || isVideoAvailable()) {
            return;
        }
        loading = true;
        MoPubRewardedVideos.loadRewardedVideo(adUnitId());
    }

    public void loadVideo() {
        load();
    }

    public boolean isVideoAvailable() {
        return MoPubRewardedVideos.hasRewardedVideo(adUnitId());
    }

    /**
     * Returns true when a loaded video is played now, false when it is being loaded first.
     */
    public boolean show(Runnable onReward, Runnable onFail, RewardedVideoListener listener) {
        this.onReward = onReward;
        this.onFail = onFail;
        this.listener = listener;
        requested = true;
        rewarded = false;
        if (isVideoAvailable()) {
            MoPubRewardedVideos.setRewardedVideoListener(this);
            MoPubRewardedVideos.showRewardedVideo(adUnitId());
            return true;
        }
        // MoPub's listener is one for the process, so another manager may have heard this one's
        // answer: the request takes the listener back and asks again.
        loading = false;
        load();
        return false;
    }

    public boolean showVideo(Runnable onReward, Runnable onFail, RewardedVideoListener listener) {
        return show(onReward, onFail, listener);
    }

    /**
     * Drops the pending request; nothing is heard from this manager after it.
     */
    public void release() {
        requested = false;
        onReward = null;
        onFail = null;
        listener = null;
    }

    public void destroy() {
        release();
    }

    private void endRequest(boolean closedManually) {
        RewardedVideoListener endedListener = listener;
        Runnable failure = rewarded ? null : onFail;
        boolean withReward = rewarded;
        release();
        if (endedListener != null) {
            endedListener.onVideoResult(withReward);
            endedListener.onRewardedVideoClosed(withReward);
            endedListener.onClosed(closedManually);
        }
        if (failure != null) {
            failure.run();
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        loading = false;
        if (!requested) {
            return;
        }
        if (listener != null) {
            listener.onVideoAvailabilityChecked(true);
            listener.onLoadingFinished(true);
        }
        MoPubRewardedVideos.showRewardedVideo(adUnitId);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        loading = false;
        Timber.d("Rewarded video not loaded: %s", errorCode);
        if (!requested) {
            return;
        }
        if (listener != null) {
            listener.onVideoAvailabilityChecked(false);
            listener.onLoadingFinished(false);
        }
        endRequest(false);
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        if (requested) {
            endRequest(false);
        }
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        if (requested) {
            endRequest(true);
        }
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        rewarded = true;
        if (onReward != null) {
            onReward.run();
        }
    }
}
