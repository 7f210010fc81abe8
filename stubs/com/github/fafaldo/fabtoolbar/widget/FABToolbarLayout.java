// Stand-in for the FABToolbar library's layout (com.github.fafaldo:fab-toolbar, not served):
// a RelativeLayout that holds a floating action button and a toolbar of buttons; show() swaps the
// button for the toolbar, hide() swaps them back. No animation.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABToolbarLayout extends RelativeLayout {

    private boolean expanded;

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the toolbar in place of the floating action button. */
    public void show() {
        setExpanded(true);
    }

    /** Shows the floating action button again and hides the toolbar. */
    public void hide() {
        setExpanded(false);
    }

    /** Whether the toolbar shows in place of the floating action button. */
    public boolean isToolbar() {
        return expanded;
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean fab = child instanceof FloatingActionButton;
            child.setVisibility(fab != expanded ? View.VISIBLE : View.GONE);
        }
    }
}
