/*
 * Binds the fragment's tab layout and pager on top of MainTabFragment_ViewBinding, and clears them
 * in unbind before the parent's fields. Each lookup throws if the id is missing or the view has
 * another type.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.tabs.TabLayout;

public class InspireFragment_ViewBinding extends MainTabFragment_ViewBinding {

  private InspireFragment fragment;

  public InspireFragment_ViewBinding(InspireFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    final InspireFragment fragment = this.fragment;
    if (fragment == null) {
      // A repeated unbind throws, because the first call nulls the fragment reference.
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.fragment = null;

    fragment.tabLayout = null;
    fragment.viewPager = null;

    super.unbind();
  }

}
