/*
 * Hands each image value to the activity's feature image update, cast to a Kotlin Pair; unlike its
 * sibling observers, it passes a null on too.
 */
package com.brivirel.coloring_book.coins.unlock;

import androidx.lifecycle.Observer;

import kotlin.Pair;

/**
 * Shows the feature's picture.
 */
final class FeatureImageObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    FeatureImageObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T image) {
        CoinsUnlockFeatureActivity.access$updateFeatureImage(activity, (Pair) image);
    }
}
