/*
 * Binds DailyPicActivity's view fields by id from a source view and wires the today and tomorrow
 * cards to the activity's click handlers. unbind reverses this by nulling the fields and removing
 * the listeners. The bindings can be cleared only once.
 */
package com.brivirel.coloring_book.daily_image;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.design.R;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;

public class DailyPicActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private DailyPicActivity target;

  /**
   * Kept so unbind can remove the click listener from this card.
   */
  private View cardToday;

  private View cardTomorrow;

  @UiThread
  public DailyPicActivity_ViewBinding(final DailyPicActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageToday = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.imageToday, "field 'imageToday'", ImageView.class);
    target.imageTomorrow = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.imageTomorrow, "field 'imageTomorrow'", ImageView.class);
    target.bottomPanelToday = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.bottomPanelToday, "field 'bottomPanelToday'", ViewGroup.class);
    target.bottomPanelTomorrow = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.bottomPanelTomorrow, "field 'bottomPanelTomorrow'", ViewGroup.class);
    target.imageTitleTopTomorrow = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.imageTitleTopTomorrow, "field 'imageTitleTopTomorrow'", RestTimeView.class);
    target.progressBarToday = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.progressBarToday, "field 'progressBarToday'", FixedContentLoadingProgressBar.class);
    target.progressBarTomorrow = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.progressBarTomorrow, "field 'progressBarTomorrow'", FixedContentLoadingProgressBar.class);
    view = Utils.findRequiredView(source, com.brivirel.mandala.coloring.book.R.id.cardToday, "method 'onTodayImageClick'");
    cardToday = view;
    // The debouncing listener ignores further clicks that arrive before it re-enables itself, so a
    // quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTodayImageClick();
      }
    });
    view = Utils.findRequiredView(source, com.brivirel.mandala.coloring.book.R.id.cardTomorrow, "method 'onTomorrowImageClick'");
    cardTomorrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTomorrowImageClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyPicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.imageToday = null;
    target.imageTomorrow = null;
    target.bottomPanelToday = null;
    target.bottomPanelTomorrow = null;
    target.imageTitleTopTomorrow = null;
    target.progressBarToday = null;
    target.progressBarTomorrow = null;

    cardToday.setOnClickListener(null);
    cardToday = null;
    cardTomorrow.setOnClickListener(null);
    cardTomorrow = null;
  }
}
