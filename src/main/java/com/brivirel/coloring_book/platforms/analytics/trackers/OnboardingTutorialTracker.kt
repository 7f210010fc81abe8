/*
 * Reports an onboarding tutorial as shown when the lifecycle reaches ON_CREATE and as skipped when
 * it reaches ON_DESTROY. The skipped event carries how many pages the pager reached. Page
 * selections feed maxPosition in between.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager
import com.brivirel.android.event.tutorial.TutorialShownEvent
import com.brivirel.android.event.tutorial.TutorialSkippedEvent
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2

class OnboardingTutorialTracker(
        private val tutorialName: String,
        lifecycle: Lifecycle,
        pager: ViewPager?
) : ViewPager.OnPageChangeListener, LifecycleObserver {

  // Highest page position that was selected
  private var maxPosition = 0

  init {
    // Registering with a lifecycle that has already passed CREATED still dispatches ON_CREATE, so
    // the shown event is sent anyway.
    lifecycle.addObserver(this)
    // With a null pager no selection events arrive, and the skipped event reports "1".
    pager?.addOnPageChangeListener(this)
  }

  override fun onPageSelected(position: Int) {
    // The value only grows, so paging back never lowers the count.
    maxPosition = Math.max(maxPosition, position)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun onCreate() {
    AnalyticsTracker2.track(TutorialShownEvent(tutorialName, TUTORIAL_VARIANT, null, null)
    )
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    // Positions are zero-based. Selecting pages 0, 1 and 2 gives maxPosition 2, which is reported
    // as "3".
    val screensWatched = (maxPosition + 1).toString()
    AnalyticsTracker2.track(TutorialSkippedEvent(tutorialName, TUTORIAL_VARIANT, null, screensWatched)
    )
  }

  override fun onPageScrollStateChanged(state: Int) {}

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

  companion object {
    private const val TUTORIAL_VARIANT = "OnboardingTutorial"
  }
}
