/*
 * Passes each activity lifecycle callback, plus back presses, to one RewardedVideoLifecycle owned
 * by the activity. Subclasses opt in through the two flags, which are read only in onCreate.
 */
package com.brivirel.coloring_book.ui.common;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.brivirel.coloring_book.consent.marker.RewardedVideoAction;
import com.brivirel.coloring_book.consent.marker.RewardedVideoLifecycle;

/**
 * Base of the screens that may show a rewarded video over any view model: forwards the lifecycle
 * callbacks to RewardedVideoLifecycle, as RewardedVideoActivity does for connectivity view models.
 */
public abstract class BaseRewardedActivity2<M extends AdsAwareViewModel> extends BaseActivity<M> {

    private final RewardedVideoLifecycle rewardedVideoManagerDelegate = new RewardedVideoLifecycle();

    /**
     * Read once in onCreate, so an override should return a fixed answer; a later change has no
     * effect.
     */
    protected boolean isRewardedVideoSupported() {
        return false;
    }

    protected boolean ignoreIsRewardedAdEnabled() {
        return false;
    }

    public RewardedVideoAction getRewardedVideoManager() {
        return rewardedVideoManagerDelegate.getPlayer();
    }

    @Override
    public void onBackPressed() {
        // The delegate hears about back only after the activity has handled it.
        super.onBackPressed();
        rewardedVideoManagerDelegate.onBackPressed(this);
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the delegate sees a created activity.
        rewardedVideoManagerDelegate.onCreate(this, isRewardedVideoSupported(), ignoreIsRewardedAdEnabled());
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // On the way down, the delegate runs before super; on the way up (start, resume), it runs
        // after. So it is always inside the activity's live span.
        rewardedVideoManagerDelegate.onDestroy(this);
        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onPause() {
        rewardedVideoManagerDelegate.onPause(this);
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        rewardedVideoManagerDelegate.onResume(this);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        rewardedVideoManagerDelegate.onStart(this);
    }

    @CallSuper
    @Override
    protected void onStop() {
        rewardedVideoManagerDelegate.onStop(this);
        super.onStop();
    }
}
