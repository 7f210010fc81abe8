/*
 * Binds ImportActivity's toolbar. The constructor looks up R.id.toolbar in the source view as a
 * Toolbar and stores it on the activity, and unbind clears that field and the target.
 */
package com.brivirel.coloring_book.photoimport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity target;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target, View source) {
    this.target = target;

    target.toolbar = butterknife.a.d_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
