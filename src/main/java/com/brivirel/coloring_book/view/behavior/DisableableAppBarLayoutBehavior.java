/*
 * An app bar behavior that refuses to start a nested scroll while scrollEnabled is false, which
 * keeps the app bar from collapsing or expanding. Otherwise it defers to the standard AppBarLayout
 * behavior.
 */
package com.brivirel.coloring_book.view.behavior;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    
    private boolean scrollEnabled = true;
    
    public DisableableAppBarLayoutBehavior() { }
    public DisableableAppBarLayoutBehavior(Context context, AttributeSet set) { super(context, set); }
    
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return scrollEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
    
    /**
     * The type-aware overload also covers non-touch nested scrolls such as flings, so both entry
     * points check the same flag.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return scrollEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }
    
}
