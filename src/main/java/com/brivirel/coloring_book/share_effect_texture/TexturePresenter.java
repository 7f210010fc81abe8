package com.brivirel.coloring_book.share_effect_texture;

import com.brivirel.coloring_book.share.ShareImageSource;

import rx.Subscription;

/**
 * Hands the texture chosen in TextureUi to the share picture.
 */
public class TexturePresenter {

    private final ShareImageSource imageSource;
    private Subscription subscription;

    public TexturePresenter(ShareImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /** A view starts following its selection; null stops. */
    public void attachView(TextureUi view) {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (view != null) {
            subscription = view.getSelection().subscribe(imageSource::setTexture);
        }
    }
}
