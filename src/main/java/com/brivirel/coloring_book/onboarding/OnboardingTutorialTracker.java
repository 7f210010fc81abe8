/*
 * Reports an onboarding tutorial to analytics: a shown event when the observed lifecycle reaches
 * ON_CREATE and a skipped event at ON_DESTROY carrying how far the user got. The constructor
 * registers the instance as a lifecycle observer and, when a ViewPager is given, as its page
 * listener, so page selections between those two events feed the reported progress.
 */
package com.brivirel.coloring_book.onboarding;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.android.event.tutorial.TutorialSkippedEvent;
import com.brivirel.android.event.tutorial.TutorialShownEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;

/**
 * Tracks the page progress in the onboarding ViewPager.
 */

public final class OnboardingTutorialTracker implements LifecycleObserver, ViewPager.OnPageChangeListener {

    public static final Companion Companion = new Companion();

    private final String tutorialName;
    /**
     * Highest page position ever selected; stays 0 when no pager was given or no page was
     * selected.
     */
    private int maxPageIndex;

    public OnboardingTutorialTracker(@NonNull String tutorialName, @NonNull Lifecycle lifecycle, @Nullable ViewPager viewPager) {
        this.tutorialName = tutorialName;
        lifecycle.addObserver(this);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        // Track start onboarding
        AnalyticsTracker2.INSTANCE.track(new TutorialShownEvent(tutorialName, "OnboardingTutorial", null, null));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // Track onboarding progress
        String progress = String.valueOf(maxPageIndex + 1); // Нумерация страниц идет не с 0, а с 1 :(
        AnalyticsTracker2.INSTANCE.track(new TutorialSkippedEvent(tutorialName, "OnboardingTutorial", null, progress));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Keeping the maximum means paging back does not lower progress: selecting 0, 2, then 1
        // leaves 2, reported as "3" on destroy.
        maxPageIndex = Math.max(maxPageIndex, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    public static final class Companion {
        private Companion() {}
    }
}
