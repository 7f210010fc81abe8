/*
 * Looks up the three views ProfileFragment needs in the inflated layout and stores them in its
 * fields, after the base class binds its own. unbind clears them.
 */
package com.brivirel.coloring_book.ui.profile;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class ProfileFragment_ViewBinding extends MainTabFragment_ViewBinding {
    private ProfileFragment target;

    @UiThread
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the id is absent or of the wrong type, and the quoted
        // field name goes into that error.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.tabLayout = null;
        target.viewPager = null;

        super.unbind();
    }
}
