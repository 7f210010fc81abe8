/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

/** Loads end in onRewardedVideoLoadFailure(NO_FILL); there is never a video to show. */
public final class MoPubRewardedVideos {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {}

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    public static void showRewardedVideo(String adUnitId) {
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        });
    }
}
