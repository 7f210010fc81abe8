/*
 * ButterKnife view binding for the slider activity: binds the pager and its indicator from the
 * inflated views and clears them again on unbind.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SubscriptionPromoSliderActivity_ViewBinding extends SubscriptionPromoActivity_ViewBinding {
  private SubscriptionPromoSliderActivity target;

  @UiThread
  public SubscriptionPromoSliderActivity_ViewBinding(SubscriptionPromoSliderActivity target,
      View source) {
    // Lets the base promo activity's binding bind its own views before this one adds the slider's.
    super(target, source);

    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    SubscriptionPromoSliderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw; super.unbind then clears the base class's
    // fields.
    this.target = null;

    target.pager = null;
    target.pageIndicator = null;

    super.unbind();
  }
}
