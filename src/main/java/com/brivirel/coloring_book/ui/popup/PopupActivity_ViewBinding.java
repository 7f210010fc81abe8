/*
 * Connects a PopupActivity to the views under a source view. It stores the toolbar, root layout,
 * image, progress bar and text views in the activity's fields. It also routes clicks on the root
 * layout, the inspiration text, both arrows, and the continue and publish buttons to the matching
 * activity methods. Each clickable view is kept here so unbind can detach its listener. The
 * binding is single-use: once unbind has cleared the target, a second call throws.
 */
package com.brivirel.coloring_book.ui.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;
import com.brivirel.mandala.coloring.book.R;

public class PopupActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings were already
   * released.
   */
  private PopupActivity target;

  /**
   * These views are held only so unbind can remove their click listeners. The continue and publish
   * buttons are reachable only through these references, not through activity fields.
   */
  private View rootLayoutView;
  private View inspired1View;
  private View arrowLeftView;
  private View arrowRightView;
  private View continueView;
  private View publishView;

  @UiThread
  public PopupActivity_ViewBinding(PopupActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The root layout becomes a field and also gets a click listener. The same view is therefore
    // looked up once for the listener and once typed as a ViewGroup.
    view = Utils.a(source, R.id.root_layout, "field 'rootLayout' and method 'onRootClick'");
    target.rootLayout = Utils.a(view, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    rootLayoutView = view;
    // Each listener captures the constructor's target parameter, not the field. It stays tied to
    // that activity until unbind removes it.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onRootClick();
      }
    });
    target.imageView = Utils.c(source, R.id.image, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.c(source, R.id.progressBar, "field 'progressBar'", FixedContentLoadingProgressBar.class);
    view = Utils.a(source, R.id.text_view_inspired_1, "field 'inspired1TextView' and method 'onRecolorsClick'");
    target.inspired1TextView = Utils.a(view, R.id.text_view_inspired_1, "field 'inspired1TextView'", TextView.class);
    inspired1View = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onRecolorsClick();
      }
    });
    target.bubbleTextView = Utils.c(source, R.id.text_vew_bubble, "field 'bubbleTextView'", TextView.class);
    // The arrows get click handlers here and are bound again into duplicateViews below, so the
    // same button views appear in both places.
    view = Utils.a(source, R.id.arrowLeftBtn, "method 'onLeftArrowClick'");
    arrowLeftView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onLeftArrowClick();
      }
    });
    view = Utils.a(source, R.id.arrowRightBtn, "method 'onRightArrowClick'");
    arrowRightView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onRightArrowClick();
      }
    });
    view = Utils.a(source, R.id.button_continue, "method 'onContinueClick'");
    continueView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onContinueClick();
      }
    });
    view = Utils.a(source, R.id.button_publish, "method 'onPublishClick'");
    publishView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onPublishClick();
      }
    });
    // duplicateViews groups four views, both arrow buttons and the two bottom image layers, so the
    // activity can handle them as one set.
    target.duplicateViews = Utils.b(
      Utils.a(source, R.id.arrowLeftBtn, "field 'duplicateViews'"),
      Utils.a(source, R.id.arrowRightBtn, "field 'duplicateViews'"),
      Utils.a(source, R.id.image_bottom_layer_1, "field 'duplicateViews'"),
      Utils.a(source, R.id.image_bottom_layer_2, "field 'duplicateViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupActivity target = this.target;
    // Guards against a double unbind. The first call nulls target, so a second call fails here
    // instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the view tree once it is
    // unbound.
    target.toolbar = null;
    target.rootLayout = null;
    target.imageView = null;
    target.progressBar = null;
    target.inspired1TextView = null;
    target.bubbleTextView = null;
    target.duplicateViews = null;

    // Each listener is removed before its reference is dropped; nulling the reference first would
    // leave the old listener attached to the view.
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
    inspired1View.setOnClickListener(null);
    inspired1View = null;
    arrowLeftView.setOnClickListener(null);
    arrowLeftView = null;
    arrowRightView.setOnClickListener(null);
    arrowRightView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
