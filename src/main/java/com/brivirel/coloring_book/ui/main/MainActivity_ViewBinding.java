/*
 * Binds MainActivity's view fields to views in its layout by id, and makes a debounced click on
 * the limited-offer badge call onLtoBadgeClick. The constructor fills the fields. unbind clears
 * them and the click listener, and calling unbind a second time throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.NonSwipeableViewPager;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity activity;
    private View ltoBadgeView;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.activity = mainActivity;
        // Each required lookup throws if the id is missing or the view has the wrong type, naming
        // the field in its message.
        mainActivity.bottomNavigation = Utils.findRequiredViewAsType(view, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
        View target = Utils.findRequiredView(view, R.id.ltoBadge, "field 'ltoBadge' and method 'onLtoBadgeClick'");
        mainActivity.ltoBadge = Utils.castView(target, R.id.ltoBadge, "field 'ltoBadge'", TextView.class);
        // Kept so that unbind can remove the click listener.
        this.ltoBadgeView = target;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not open the offer twice.
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onLtoBadgeClick();
            }
        });
        mainActivity.root = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'root'", ViewGroup.class);
        mainActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'viewPager'", NonSwipeableViewPager.class);
    }

    @Override
    public void unbind() {
        // activity doubles as the bound flag: null means the bindings were already cleared.
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            this.activity = null;
            mainActivity.bottomNavigation = null;
            mainActivity.ltoBadge = null;
            mainActivity.root = null;
            mainActivity.viewPager = null;
            this.ltoBadgeView.setOnClickListener(null);
            this.ltoBadgeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
