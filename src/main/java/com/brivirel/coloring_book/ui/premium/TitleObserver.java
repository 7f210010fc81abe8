package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.Observer;

/**
 * Shows the title of the variant that NoAdsActivity was opened with.
 */
final class TitleObserver<T> implements Observer<T> {
    private final NoAdsActivity activity;

    TitleObserver(NoAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T variant) {
        if (variant instanceof NoAdsVariant && activity.getTitleTextView() != null) {
            activity.getTitleTextView().setText(((NoAdsVariant) variant).getTitleResId());
        }
    }
}
