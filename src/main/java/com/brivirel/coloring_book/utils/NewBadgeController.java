/*
 * Shows or hides a badge view from a boolean preference, where true means hidden, and keeps the
 * view in step with later changes. It is tied to a lifecycle. create sets the starting visibility
 * without animation and subscribes to the preference, and destroy cancels any running fade and
 * drops the subscription.
 */
package com.brivirel.coloring_book.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.f2prateek.rx.preferences2.Preference;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class NewBadgeController implements LifecycleObserver {

    private final Preference<Boolean> badgeHidden;
    private final View badgeView;
    /**
     * Holds the most recent fade so destroy can cancel it; each change replaces it.
     */
    private ObjectAnimator animator;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NewBadgeController(Preference<Boolean> badgeHidden,
                              View badgeView) {
        this.badgeHidden = badgeHidden;
        this.badgeView = badgeView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        if (badgeHidden.get()) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
        // Only values that disagree with the view's current state pass the filter, so a value the
        // view already shows starts no fade. Fades run on the main thread.
        disposables.add(badgeHidden.asObservable()
                .distinctUntilChanged()
                .filter(aBoolean -> needsVisibilityChange(aBoolean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> animateVisibility(aBoolean)));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (animator != null) {
            animator.cancel();
        }
        disposables.clear();
    }

    /**
     * The argument is the preference value. True asks for the badge to be gone, so a change is
     * needed while the view is still VISIBLE; false needs one while it is not VISIBLE.
     */
    private boolean needsVisibilityChange(boolean visible) {
        return (visible && badgeView.getVisibility() == View.VISIBLE) ||
                (!visible && badgeView.getVisibility() != View.VISIBLE);
    }

    private void animateVisibility(boolean visible) {
        // Hiding fades from the current alpha to 0 and then sets GONE. Showing fades from 0 to 1
        // and ends as VISIBLE.
        final float startAlpha = visible ? badgeView.getAlpha() : 0f;
        final float endAlpha = visible ? 0f : 1f;
        final int finalVisibility = visible ? View.GONE : View.VISIBLE;

        animator = ObjectAnimator.ofFloat(badgeView, View.ALPHA, startAlpha, endAlpha);
        animator.setDuration(500L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                badgeView.setVisibility(finalVisibility);
            }
        });
        // The view is made VISIBLE before the fade-in starts, since a GONE view would not show the
        // alpha change.
        if (!visible) {
            badgeView.setVisibility(View.VISIBLE);
        }
        animator.start();
    }
}
