package com.brivirel.coloring_book.ui.common;

/**
 * BaseRewardedActivity2 with the back hook of RewardedVideoActivity: a screen returns true when
 * the interstitial helper is to handle its back press.
 */
public abstract class BaseRewardedActivity<M extends AdsAwareViewModel> extends BaseRewardedActivity2<M> {

    protected boolean interHelperShouldHandleOnBack() {
        return false;
    }
}
