/*
 * Fills NoAdsActivity's public view fields from the layout and wires the purchase and close
 * buttons to click listeners; unbind undoes both. Each lookup is required, so a layout lacking any
 * of the six ids fails at bind time instead of leaving a field null.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public final class NoAdsActivity_ViewBinding implements Unbinder {
  private NoAdsActivity target;

  private View purchaseButtonView;

  private View closeButtonView;

  @UiThread
  public NoAdsActivity_ViewBinding(NoAdsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts the view, so a view with the right id but the
    // wrong class also fails here.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'rootLayout'", ConstraintLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", TextView.class);
    // The purchase button is looked up as a plain View and cast to Button for the field. The raw
    // view is kept in purchaseButtonView so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.button_watch_video, "field 'purchaseButton' and method 'onPurchaseClick$app_googleAdsRelease'");
    target.purchaseButton = Utils.castView(view, R.id.button_watch_video, "field 'purchaseButton'", Button.class);
    purchaseButtonView = view;
    view.setOnClickListener(new PurchaseClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onCloseClick$app_googleAdsRelease'");
    closeButtonView = view;
    view.setOnClickListener(new CloseButtonListener(this, target));
  }

  @Override
  public void unbind() {
    // The local copy lets the activity's fields be cleared after this.target is nulled, and that
    // nulling makes a second unbind throw.
    NoAdsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding views after unbinding. They read null
    // until the next bind.
    target.rootLayout = null;
    target.imageView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.purchaseButton = null;

    purchaseButtonView.setOnClickListener(null);
    purchaseButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
