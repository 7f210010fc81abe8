/*
 * Offers a rewarded video to unlock a secret image and shows a toast when no video is available.
 * On inflate it takes a RewardedVideoManager from the hosting activity and initialises it only
 * when that activity reports ads as enabled, so the context must be an activity that is also a
 * BaseActivity. After a reward the image id is added to the persisted set of unlocked secrets and
 * the registered listener is notified through a weak reference.
 */
package com.brivirel.coloring_book.gallery_image;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.ads.SecretUnlockCallback;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.mandala.coloring.book.R;
import com.f2prateek.rx.preferences.Preference;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class SecretUI extends RelativeLayout {

    private RewardedVideoManager rewardedAds;
    private Toast toast;
    /**
     * Held weakly so that this view does not keep the listener, such as a fragment, alive.
     */
    private WeakReference<RewardListener> rewardListener;

    public SecretUI(Context context) {
        super(context);
    }

    public SecretUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rewardedAds = RewardedVideoManager.from((Activity) getContext());
        if (((BaseActivity) getContext()).isAdsEnabled()) {
            rewardedAds.init();
        }
    }

    public RewardListener getOnRewardReceivedListener() {
        return rewardListener != null ? rewardListener.get() : null;
    }

    public void setOnRewardReceivedListener(RewardListener listener) {
        // Clearing the old reference first leaves only the newest listener reachable through this
        // view.
        if (this.rewardListener != null) {
            this.rewardListener.clear();
        }
        rewardListener = new WeakReference<>(listener);
    }

    public void showRewardedVideo(final String imageId, final SecretUnlockCallback callback) {

        Runnable unlockRunnable = new Runnable() {
            @Override
            public void run() {
                Preference<Set<String>> secretUnlockedPref = AppComponent.get().getSecretUnlockedPref();
                // The stored set is copied before the id is added, so the instance read from the
                // preference is left unchanged and set receives a separate set; adding an id that
                // is already present leaves the set as it was.
                Set<String> secrets = new HashSet<>(secretUnlockedPref.get());
                secrets.add(imageId);
                secretUnlockedPref.set(secrets);
                Events.logStartFromDeeplink(getContext());

                AppComponent.addUnlockedSecret(imageId);

                // The listener is read when the reward arrives, so it may already have been
                // collected and is then skipped.
                RewardListener listener = getOnRewardReceivedListener();
                if (listener != null) {
                    listener.onRewardReceived();
                }
            }
        };

        boolean showVideoSuccess = rewardedAds.show(unlockRunnable, new Runnable() {
            @Override
            public void run() {
                showNoVideosToast();
            }
        }, new RewardedVideoManager.RewardedVideoListener() {
            @Override
            public void onClosed(final boolean closedManually) {
                if (callback != null) {
                    // On close the callback gets false plus the inverse of closedManually.
                    callback.onUnlockResult(false, !closedManually);
                }
            }
        });

        // When show reports false, the callback gets the one-argument form with true instead of
        // waiting for onClosed.
        if (!showVideoSuccess && callback != null) {
            callback.onUnlockResult(true);
        }
    }

    public void showNoVideosToast() {
        if (getContext() != null) {
            // Cancelling the previous toast keeps repeated failures from queueing several long
            // messages one after another.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(getContext(), R.string.no_videos_try_later, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public interface RewardListener {
        void onRewardReceived();
    }
}
