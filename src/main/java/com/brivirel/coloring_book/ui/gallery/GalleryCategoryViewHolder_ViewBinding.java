/*
 * Fills the icon, title and inner list fields of a GalleryCategoryViewHolder from its item view.
 * It also attaches click listeners to the title and the "view more" text. The title view serves
 * both as a field and as a click source, while the view-more view is held only here so its
 * listener can be removed. unbind nulls every field it set, detaches both listeners and can run
 * once per binding.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class GalleryCategoryViewHolder_ViewBinding implements Unbinder {
  private GalleryCategoryViewHolder target;

  private View viewTitle;

  private View viewViewMore;

  @UiThread
  public GalleryCategoryViewHolder_ViewBinding(final GalleryCategoryViewHolder target, View source) {
    this.target = target;

    View view;
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon_image_view, "field 'iconImageView'", ImageView.class);
    // One lookup serves both the titleTextView field and the onClickTitle handler, so the view is
    // fetched once and then cast.
    view = Utils.findRequiredView(source, R.id.title_text_view, "field 'titleTextView' and method 'onClickTitle'");
    target.titleTextView = Utils.castView(view, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    viewTitle = view;
    view.setOnClickListener(new CategoryTitleClickListener(this, target));
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.items_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The view-more control has no field on the holder; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.tv_view_more, "method 'onClickViewMore'");
    viewViewMore = view;
    view.setOnClickListener(new ViewMoreClickListener(this, target));
  }

  @CallSuper
  @Override
  public void unbind() {
    GalleryCategoryViewHolder target = this.target;
    // A second unbind throws here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.titleTextView = null;
    target.recyclerView = null;

    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewViewMore.setOnClickListener(null);
    viewViewMore = null;
  }
}
