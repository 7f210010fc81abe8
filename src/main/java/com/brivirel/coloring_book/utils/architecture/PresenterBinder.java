package com.brivirel.coloring_book.utils.architecture;

import android.view.View;

/**
 * Ties a presenter to a view's window: the presenter takes the view while the view is attached
 * and lets it go when the view is detached.
 */
public final class PresenterBinder {

    public interface Presenter<V> {
        void attachView(V view);

        void detachView();
    }

    private PresenterBinder() {
    }

    public static <V extends View, P extends Presenter<V>> P bind(final V view, final P presenter) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                presenter.attachView(view);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                presenter.detachView();
            }
        });
        if (view.isAttachedToWindow()) {
            presenter.attachView(view);
        }
        return presenter;
    }
}
