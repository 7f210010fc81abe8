/*
 * ButterKnife binding for OnboardingActivity. The constructor looks up required views by id,
 * assigns them to the activity's package-visible fields, and routes debounced clicks on next, prev
 * and close to moveNext, movePrev and close. unbind nulls those fields and removes the click
 * listeners, so a view must not be used after unbind. The clicked views are kept here because the
 * close button has no field in the activity. A second call to unbind throws.
 */
package com.brivirel.coloring_book.onboarding;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.viewpagerindicator.CirclePageIndicator;

public class OnboardingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared.
   */
  private OnboardingActivity target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View nextButtonView;

  private View prevButtonView;

  private View closeButtonView;

  @UiThread
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNext' and method 'moveNext'");
    target.mNext = Utils.castView(view, R.id.btn_next, "field 'mNext'", Button.class);
    nextButtonView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so a double
    // tap does not move two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moveNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mPrev' and method 'movePrev'");
    target.mPrev = Utils.castView(view, R.id.btn_prev, "field 'mPrev'", Button.class);
    prevButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.movePrev();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mCirclePageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mCirclePageIndicator'", CirclePageIndicator.class);
    target.rootContentView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootContentView'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The close button is bound for its click only, with no activity field.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingActivity target = this.target;
    // Guards against a second unbind, because the target fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNext = null;
    target.mPrev = null;
    target.mViewPager = null;
    target.mCirclePageIndicator = null;
    target.rootContentView = null;
    target.mToolbar = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    prevButtonView.setOnClickListener(null);
    prevButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
