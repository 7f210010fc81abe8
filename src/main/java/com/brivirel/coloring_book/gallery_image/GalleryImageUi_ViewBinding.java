/*
 * Wires GalleryImageUi's views and resource values into its fields after the base class binding
 * has run. The constructor looks up three required views by id and reads the orientation, tablet
 * flag and two pixel margins from resources; unbind clears the view fields and throws if called a
 * second time.
 */
package com.brivirel.coloring_book.gallery_image;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.brivirel.coloring_book.utils.architecture.AbstractImageUi_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class GalleryImageUi_ViewBinding extends AbstractImageUi_ViewBinding {
  private GalleryImageUi target;

  public GalleryImageUi_ViewBinding(GalleryImageUi target, View source) {
    super(target, source);

    this.target = target;

    target.premiumTag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.premium_tag, "field 'premiumTag'", ImageView.class);
    target.secretUI = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.secret_layout, "field 'secretUI'", SecretUI.class);
    target.contentLayout = butterknife.internal.Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");

    Resources res = source.getContext().getResources();
    target.isLandscape = res.getBoolean(R.bool.is_landscape);
    target.isTablet = res.getBoolean(R.bool.is_tablet);
    // getDimensionPixelSize converts the dimension to whole pixels, so the ad margins are ints
    // ready for setMargins.
    target.popOverAdHorizMargin = res.getDimensionPixelSize(R.dimen.pop_over_ad_horiz_margin);
    target.popOverAdBottomMargin = res.getDimensionPixelSize(R.dimen.pop_over_ad_bottom_margin);
  }

  @Override
  public void unbind() {
    GalleryImageUi target = this.target;
    // A second unbind finds target already null and fails here, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.premiumTag = null;
    target.secretUI = null;
    target.contentLayout = null;

    super.unbind();
  }
}
