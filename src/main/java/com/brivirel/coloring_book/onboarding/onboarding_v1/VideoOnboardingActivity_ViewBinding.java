/*
 * Binds the onboarding activity's views and click handlers from a root view. The next, prev and
 * close buttons get debounced listeners that call moveNext, movePrev and close. The pager,
 * indicator, root layout and toolbar are assigned to the activity's fields. unbind reverses this
 * once, clearing the fields and detaching the listeners.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.viewpagerindicator.CirclePageIndicator;

public class VideoOnboardingActivity_ViewBinding implements Unbinder {
    private VideoOnboardingActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View nextView;
    private View prevView;
    private View closeView;

    /**
     * Each required lookup throws when the view is missing or of the wrong type, with a message
     * naming the field or method.
     */
    public VideoOnboardingActivity_ViewBinding(final VideoOnboardingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNext' and method 'moveNext'");
        target.mNext = Utils.castView(view, R.id.btn_next, "field 'mNext'", Button.class);
        nextView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap moves the pager only one
        // page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moveNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mPrev' and method 'movePrev'");
        target.mPrev = Utils.castView(view, R.id.btn_prev, "field 'mPrev'", Button.class);
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.movePrev();
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        target.mCirclePageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mCirclePageIndicator'", CirclePageIndicator.class);
        target.rootContentView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootContentView'", ViewGroup.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The close button is only looked up for its click handler; no field is assigned.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        VideoOnboardingActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNext = null;
        target.mPrev = null;
        target.mViewPager = null;
        target.mCirclePageIndicator = null;
        target.rootContentView = null;
        target.mToolbar = null;

        nextView.setOnClickListener(null);
        nextView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
