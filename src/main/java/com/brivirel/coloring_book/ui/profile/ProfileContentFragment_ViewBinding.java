/*
 * Binds ProfileContentFragment's app bar, tab layout, pager and warning badge after the base
 * MainTabFragment binding has run. unbind clears these fields before letting the base clear its
 * own. Every lookup is required, so a layout missing any of these ids throws when the binding is
 * created, and a second unbind throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ProfileContentFragment_ViewBinding extends MainTabFragment_ViewBinding {
  private ProfileContentFragment target;

  public ProfileContentFragment_ViewBinding(ProfileContentFragment target, View source) {
    // The base binding runs first, so the base class's own fields are already set when these are
    // bound.
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.warningBanner = Utils.findRequiredViewAsType(source, R.id.ic_warning_badge, "field 'warningBanner'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.tabLayout = null;
    target.viewPager = null;

    target.warningBanner = null;

    // Base unbind runs last, after this class's fields are cleared.
    super.unbind();
  }
}
