package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.Observer;

/**
 * Closes NoAdsActivity with RESULT_OK once the no-ads feature is unlocked.
 */
final class NoAdsObserver<T> implements Observer<T> {
    private final NoAdsActivity activity;

    NoAdsObserver(NoAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T unlocked) {
        if (Boolean.TRUE.equals(unlocked)) {
            NoAdsActivity.finishActivity(activity);
        }
    }
}
