/*
 * ButterKnife view binding that fills the slider fragment's image and description fields from its
 * view and nulls them on unbind.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SubscriptionPromoSliderFragment_ViewBinding implements Unbinder {
  private SubscriptionPromoSliderFragment target;

  @UiThread
  public SubscriptionPromoSliderFragment_ViewBinding(SubscriptionPromoSliderFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type.
    target.artImageView = Utils.findRequiredViewAsType(source, R.id.image_view_art, "field 'artImageView'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionPromoSliderFragment target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artImageView = null;
    target.descriptionTextView = null;
  }
}
