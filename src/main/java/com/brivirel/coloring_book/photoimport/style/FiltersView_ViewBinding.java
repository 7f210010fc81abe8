/*
 * Reads the is_tablet boolean resource into FiltersView.isTablet when binding. No views or
 * listeners are bound, so unbind has nothing to release.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class FiltersView_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public FiltersView_ViewBinding(FiltersView target, View source) {
    // Takes the context from the given view and delegates to the context constructor.
    this(target, source.getContext());
  }

  @UiThread
  public FiltersView_ViewBinding(FiltersView target, Context context) {
    Resources res = context.getResources();
    target.isTablet = res.getBoolean(R.bool.is_tablet);
  }

  @Override
  @CallSuper
  public void unbind() {

  }
}
