/*
 * Binds the fragment's radio group and pager on top of the bindings made by
 * MainTabFragment_ViewBinding, and undoes them in unbind. Each lookup throws if the view id is
 * absent or the view has another type.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class InspireAllFragment_ViewBinding extends MainTabFragment_ViewBinding {

  private InspireAllFragment fragment;

  public InspireAllFragment_ViewBinding(InspireAllFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    final InspireAllFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // This class's fields are cleared before super.unbind, and a repeated call throws before it
    // reaches the parent.
    this.fragment = null;

    fragment.radioGroup = null;
    fragment.viewPager = null;

    super.unbind();
  }

}
