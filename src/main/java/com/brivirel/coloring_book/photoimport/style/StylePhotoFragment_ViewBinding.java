/*
 * Connects the style fragment to its layout through ButterKnife. The constructor looks up the
 * views, hooks the Apply and Close buttons to the fragment's handlers, and reads two dimension
 * resources into its fields. unbind clears all of these and detaches the click listeners before
 * the base binding clears the fields it owns.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.photoimport.BaseImportEditFragment_ViewBinding;
import com.brivirel.coloring_book.ui.share_filters.PremiumFilterBanner;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.tabs.TabLayout;

public class StylePhotoFragment_ViewBinding extends BaseImportEditFragment_ViewBinding {
  /**
   * Becomes null after unbind, which makes a second unbind throw.
   */
  private StylePhotoFragment target;

  /**
   * Kept so unbind can remove the click listeners.
   */
  private View btnApplyView;
  private View btnCloseView;

  @UiThread
  public StylePhotoFragment_ViewBinding(final StylePhotoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type;
    // the quoted text names the field in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.filtersRecycler = Utils.findRequiredViewAsType(source, R.id.filters_rv, "field 'filtersRecycler'", RecyclerView.class);
    target.layoutTabs = Utils.findRequiredViewAsType(source, R.id.layout_tabs, "field 'layoutTabs'", LinearLayout.class);
    target.layoutSettings = Utils.findRequiredViewAsType(source, R.id.layout_settings, "field 'layoutSettings'", ConstraintLayout.class);
    target.txtCreateMagic = Utils.findRequiredViewAsType(source, R.id.create_magic, "field 'txtCreateMagic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'icApply' and method 'onClickBtnApply'");
    target.icApply = Utils.castView(view, R.id.btn_apply, "field 'icApply'", ImageView.class);
    btnApplyView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a double tap does not
    // run onClickBtnApply twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBtnApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'icClose' and method 'onClickBtnCloseSettings'");
    target.icClose = Utils.castView(view, R.id.btn_close, "field 'icClose'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBtnCloseSettings();
      }
    });
    target.sbKmeans = Utils.findRequiredViewAsType(source, R.id.sb_filter_param_kMeans, "field 'sbKmeans'", SeekBar.class);
    target.sbPotraceThreshold = Utils.findRequiredViewAsType(source, R.id.sb_filter_param_potrace_threshold, "field 'sbPotraceThreshold'", SeekBar.class);
    target.sbPotraceBlur = Utils.findRequiredViewAsType(source, R.id.sb_filter_param_potrace_blur, "field 'sbPotraceBlur'", SeekBar.class);
    target.sbTriangle = Utils.findRequiredViewAsType(source, R.id.sb_filter_param_triangle, "field 'sbTriangle'", SeekBar.class);
    target.sbStyle = Utils.findRequiredViewAsType(source, R.id.sb_filter_param_style, "field 'sbStyle'", SeekBar.class);
    target.sbSmartSketch = Utils.findRequiredViewAsType(source, R.id.sb_filter_param_smart_sketch, "field 'sbSmartSketch'", SeekBar.class);
    target.premiumBanner = Utils.findRequiredViewAsType(source, R.id.premium_banner, "field 'premiumBanner'", PremiumFilterBanner.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Dimensions are in pixels. importContainerSize is how far the panels slide down to hide, and
    // createMagicTextTranslation offsets the centred label.
    target.importContainerSize = res.getDimension(R.dimen.filter_import_container);
    target.createMagicTextTranslation = res.getDimension(R.dimen.filter_create_magic_text_translation);
  }

  @Override
  public void unbind() {
    StylePhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.filtersRecycler = null;
    target.layoutTabs = null;
    target.layoutSettings = null;
    target.txtCreateMagic = null;
    target.icApply = null;
    target.icClose = null;
    target.sbKmeans = null;
    target.sbPotraceThreshold = null;
    target.sbPotraceBlur = null;
    target.sbTriangle = null;
    target.sbStyle = null;
    target.sbSmartSketch = null;
    target.premiumBanner = null;

    // Listeners are removed so the detached views no longer call into the fragment.
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;

    // The base unbind runs last and clears the fields bound by the parent binding.
    super.unbind();
  }
}
