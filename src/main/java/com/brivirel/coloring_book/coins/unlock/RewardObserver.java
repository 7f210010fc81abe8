package com.brivirel.coloring_book.coins.unlock;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.unlock.UnlockRunnable;

import kotlin.Unit;

/**
 * Pays the feature with coins; once paid, the program's unlock of that feature runs (an image is
 * marked rewarded and opens in the editor, the watermark or a palette is unlocked) and closes the
 * screen.
 */
final class RewardObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    RewardObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T reward) {
        if (Boolean.TRUE.equals(reward)) {
            activity.getViewModel().unlockWithReward((feature, imageId, free) -> {
                new UnlockRunnable(activity, CoinsUnlockFeatureActivity.access$getPreferences(activity),
                        com.brivirel.coloring_book.unlock.UnlockFeature.valueOf(feature.name()), imageId).run();
                return Unit.INSTANCE;
            });
        }
    }
}
