/*
 * Binds NightstandActivity's views with Butterknife. The constructor finds each of the activity's
 * thirteen view fields by id under the given root view and assigns it, and unbind clears them
 * again. Utils.findRequiredViewAsType throws an exception naming the field when a view is missing
 * or has the wrong type, so the layout must contain every listed id.
 */
package com.brivirel.coloring_book.nightstand;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.nightstand.view.BatteryRing;
import com.brivirel.coloring_book.nightstand.view.NightColoringView;
import com.brivirel.coloring_book.nightstand.view.SwipeView;
import com.brivirel.mandala.coloring.book.R;

public class NightstandActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private NightstandActivity target;

  public NightstandActivity_ViewBinding(NightstandActivity target, View source) {
    this.target = target;

    target.coloringView = Utils.findRequiredViewAsType(source, R.id.coloringView, "field 'coloringView'", NightColoringView.class);
    target.timeSmall = Utils.findRequiredViewAsType(source, R.id.timeSmall, "field 'timeSmall'", TextView.class);
    target.timeLarge = Utils.findRequiredViewAsType(source, R.id.timeLarge, "field 'timeLarge'", TextView.class);
    target.dateSmall = Utils.findRequiredViewAsType(source, R.id.dateSmall, "field 'dateSmall'", TextView.class);
    target.dateLarge = Utils.findRequiredViewAsType(source, R.id.dateLarge, "field 'dateLarge'", TextView.class);
    // Field and id names differ here: timeDateSmallContainer comes from R.id.timeDateSmall, and
    // swipeView further down comes from R.id.swipe.
    target.timeDateSmallContainer = Utils.findRequiredViewAsType(source, R.id.timeDateSmall, "field 'timeDateSmallContainer'", ViewGroup.class);
    target.amPmLarge = Utils.findRequiredViewAsType(source, R.id.amPmLarge, "field 'amPmLarge'", TextView.class);
    target.amPmSmall = Utils.findRequiredViewAsType(source, R.id.amPmSmall, "field 'amPmSmall'", TextView.class);
    target.batteryPercent = Utils.findRequiredViewAsType(source, R.id.batteryPercent, "field 'batteryPercent'", TextView.class);
    target.batteryTitle = Utils.findRequiredViewAsType(source, R.id.batteryTitle, "field 'batteryTitle'", TextView.class);
    target.batteryRing = Utils.findRequiredViewAsType(source, R.id.batteryRing, "field 'batteryRing'", BatteryRing.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.swipeView = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeView'", SwipeView.class);
  }

  @Override
  public void unbind() {
    NightstandActivity target = this.target;
    // A second unbind is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coloringView = null;
    target.timeSmall = null;
    target.timeLarge = null;
    target.dateSmall = null;
    target.dateLarge = null;
    target.timeDateSmallContainer = null;
    target.amPmLarge = null;
    target.amPmSmall = null;
    target.batteryPercent = null;
    target.batteryTitle = null;
    target.batteryRing = null;
    target.root = null;
    target.swipeView = null;
  }
}
