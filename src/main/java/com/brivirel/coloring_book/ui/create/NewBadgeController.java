/*
 * Keeps a "new" badge view in step with a boolean preference about hiding it, across the owner's
 * lifecycle. On create, it sets the starting visibility directly from preference.a(), with no
 * animation. It then subscribes to the preference's changes, drops repeated values and values that
 * would not change what is shown, and fades the badge in or out for the rest. On destroy, it
 * cancels the latest fade and calls a() on the container that holds the subscription.
 */
package com.brivirel.coloring_book.ui.create;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brivirel.coloring_book.data.repository.prefs.PreferencesRepository;
import com.b.a.a.g_2;

import io.b.a.b.a_2;
import io.b.b.b_2;

public class NewBadgeController implements LifecycleObserver
{
    private final PreferencesRepository settings;
    private final View badgeView;
    private final b_2 disposables;

    /**
     * Holds only the most recently started fade, since each change replaces it, so destroy cancels
     * only that one.
     */
    private ObjectAnimator fadeAnimator;

    public NewBadgeController(@NonNull final PreferencesRepository settings,
                              @NonNull final View badgeView)
    {
        this.disposables = new b_2();
        this.settings = settings;
        this.badgeView = badgeView;
    }

    /**
     * True only when applying the value would change the view. Example: with the badge GONE, false
     * passes and starts a fade-in, while true is dropped. INVISIBLE counts as not shown.
     */
    private boolean matchesVisibility(boolean hideBadge)
    {
        return (hideBadge && badgeView.getVisibility() == View.VISIBLE) || (!hideBadge && badgeView.getVisibility() != View.VISIBLE);
    }

    private void animateVisibility(boolean hideBadge)
    {
        // Hiding runs alpha from 1 to 0 and showing runs it from 0 to 1, with the same 500ms
        // duration and easing.
        final float fromAlpha = hideBadge ? 1f : 0f;
        final float toAlpha = hideBadge ? 0f : 1f;
        // The badge is shown before a fade in, and hidden only when the animation ends, so the fade
        // stays visible. Cancelling an animator also reports its end, so the end state still applies.
        final int endVisibility = hideBadge ? View.GONE : View.VISIBLE;
        fadeAnimator = ObjectAnimator.ofFloat(badgeView, View.ALPHA, fromAlpha, toAlpha);
        fadeAnimator.setDuration(500);
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(final Animator animation)
            {
                super.onAnimationEnd(animation);
                badgeView.setVisibility(endVisibility);
            }
        });
        if (!hideBadge)
        {
            badgeView.setVisibility(View.VISIBLE);
        }
        fadeAnimator.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create()
    {
        // The starting state is set without a fade, so the badge does not animate on first
        // display.
        final g_2<Boolean> preference = settings.newBadgeHiddenPreference();
        if (preference.a())
        {
            badgeView.setVisibility(View.GONE);
        }
        else
        {
            badgeView.setVisibility(View.VISIBLE);
        }
        // The filter checks the view's visibility at the moment each value arrives. A first
        // emission that matches the state set above therefore causes no animation.
        disposables.a(preference
                              .d()
                              .distinctUntilChanged()
                              .filter(this::matchesVisibility)
                              .observeOn(a_2.a())
                              .subscribe(this::animateVisibility));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy()
    {
        // Null until the first change is animated.
        if (fadeAnimator != null)
        {
            fadeAnimator.cancel();
        }
        disposables.a();
    }
}
