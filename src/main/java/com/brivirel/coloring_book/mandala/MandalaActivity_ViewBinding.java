/*
 * Connects MandalaActivity's view fields and its undo and redo click handlers to the views in the
 * layout, and releases them in unbind. ButterKnife.bind(activity) finds this class by its name and
 * calls the constructor with the activity's decor view. Each lookup throws an
 * IllegalStateException naming the field when the id is missing or the view has another type.
 */
package com.brivirel.coloring_book.mandala;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class MandalaActivity_ViewBinding implements Unbinder {
  private MandalaActivity target;

  private View undoView;

  private View redoView;

  public MandalaActivity_ViewBinding(final MandalaActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mandalaView = Utils.findRequiredViewAsType(source, R.id.mandala, "field 'mandalaView'", MandalaView.class);
    view = Utils.findRequiredView(source, R.id.undo, "field 'undoBtn' and method 'onUndoClick'");
    target.undoBtn = Utils.castView(view, R.id.undo, "field 'undoBtn'", ImageButton.class);
    undoView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread re-enables
    // it, so a quick double tap undoes once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.redo, "field 'redoBtn' and method 'onRedoClick'");
    target.redoBtn = Utils.castView(view, R.id.redo, "field 'redoBtn'", ImageButton.class);
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedoClick();
      }
    });
    target.widthBar = Utils.findRequiredViewAsType(source, R.id.widthBar, "field 'widthBar'", DotsBar.class);
    target.segmentsBar = Utils.findRequiredViewAsType(source, R.id.segmentsBar, "field 'segmentsBar'", SeekBar.class);
    target.progressBarWrapper = Utils.findRequiredViewAsType(source, R.id.progressBarWrapper, "field 'progressBarWrapper'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MandalaActivity target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mandalaView = null;
    target.undoBtn = null;
    target.redoBtn = null;
    target.widthBar = null;
    target.segmentsBar = null;
    target.progressBarWrapper = null;

    // Click listeners are removed so the views no longer reference the activity.
    undoView.setOnClickListener(null);
    undoView = null;
    redoView.setOnClickListener(null);
    redoView = null;
  }
}
