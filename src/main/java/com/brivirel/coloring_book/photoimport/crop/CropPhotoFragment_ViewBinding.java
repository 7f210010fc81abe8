/*
 * Connects the crop fragment's eraser and undo buttons: it finds each by id, stores it in the
 * fragment's field and forwards its clicks, through a debouncing listener, to onEraserClick or
 * onUndoClick. unbind reverses all of this and then lets the base binding clear its own views.
 */
package com.brivirel.coloring_book.photoimport.crop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.photoimport.BaseImportEditFragment_ViewBinding;
import com.brivirel.coloring_book.view.CheckableImageButton;
import com.brivirel.mandala.coloring.book.R;

public class CropPhotoFragment_ViewBinding extends BaseImportEditFragment_ViewBinding {
  private CropPhotoFragment target;

  private View eraserView;
  private View undoView;

  @UiThread
  public CropPhotoFragment_ViewBinding(final CropPhotoFragment target, View view) {
    super(target, view);

    this.target = target;

    View view1;
    // findRequiredView fails with the given description if the layout lacks btnEraser, so a layout
    // change shows up immediately at bind time.
    view1 = Utils.findRequiredView(view, R.id.btnEraser, "field 'eraserBtn' and method 'onEraserClick'");
    target.eraserBtn = Utils.castView(view1, R.id.btnEraser, "field 'eraserBtn'", CheckableImageButton.class);
    eraserView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEraserClick();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.btnUndo, "field 'undoBtn' and method 'onUndoClick'");
    target.undoBtn = Utils.castView(view1, R.id.btnUndo, "field 'undoBtn'", ImageButton.class);
    undoView = view1;
    // Debounced so that rapid repeat taps do not start several undo requests at once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndoClick();
      }
    });
  }

  @Override
  public void unbind() {
    CropPhotoFragment target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eraserBtn = null;
    target.undoBtn = null;

    // Removing the listeners drops their references to the fragment held by the views.
    eraserView.setOnClickListener(null);
    eraserView = null;
    undoView.setOnClickListener(null);
    undoView = null;

    // Base bindings are released last, after this fragment's own fields.
    super.unbind();
  }
}
