package com.brivirel.coloring_book.share_effect_vignette;

import com.brivirel.coloring_book.share.ShareImageSource;

import java.util.Locale;

import rx.Subscription;

/**
 * Hands the vignette seek bar's progress (0..100) to the share picture as a strength (0..1) and
 * shows it as a percentage.
 */
public class VignettePresenter {

    private final ShareImageSource imageSource;
    private Subscription subscription;

    public VignettePresenter(ShareImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /** A view starts following its seek bar; null stops. */
    public void attachView(VignetteUi view) {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (view != null) {
            subscription = view.getProgressChanges().subscribe(progress -> {
                view.showValue(String.format(Locale.getDefault(), "%d%%", progress));
                imageSource.setVignette(progress / 100f);
            });
        }
    }
}
