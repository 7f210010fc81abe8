/*
 * Reports one run through the onboarding tutorial to analytics. The constructor registers the
 * tracker on the given lifecycle and, when a pager is given, as its page listener. ON_CREATE sends
 * a start event, each page selection can raise the furthest page index reached, and ON_DESTROY
 * sends a finish event carrying that furthest page as a 1-based count.
 */
package com.brivirel.coloring_book.analytics.trackers;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.view.ViewPager;

import com.brivirel.android.event.tutorial.TutorialFinishEvent;
import com.brivirel.android.event.tutorial.TutorialStartEvent;
import com.brivirel.coloring_book.tracking.Analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OnboardingTutorialTracker implements ViewPager.OnPageChangeListener, LifecycleObserver {

    public static final Companion Companion = new Companion(null);
    private final String tutorialName;
    private int maxPageReached;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        Analytics.instance.track(new TutorialStartEvent(tutorialName, "OnboardingTutorial", null, null));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // The index is 0-based, so adding one reports pages seen: selecting pages 0, 2, 1 leaves
        // maxPageReached at 2 and sends "3"; with no pager or no selection it sends "1".
        Analytics.instance
                .track(new TutorialFinishEvent(tutorialName, "OnboardingTutorial", null, String.valueOf(maxPageReached + 1)));
    }

    public OnboardingTutorialTracker(String tutorialName, Lifecycle lifecycle, ViewPager viewPager) {
        Intrinsics.checkParameterIsNotNull(tutorialName, "tutorialName");
        Intrinsics.checkParameterIsNotNull(lifecycle, "lifecycle");
        this.tutorialName = tutorialName;
        lifecycle.addObserver(this);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps only the highest index, so paging back never lowers it.
        maxPageReached = Math.max(maxPageReached, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
