// Stand-in for com.flask's FloatingActionMenu (not served): a container of floating action buttons
// that reports the one tapped and shows a fading background behind itself while open.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingActionMenu extends FrameLayout {

    private FadingBackgroundView fadingBackgroundView;
    private OnFloatingActionMenuSelectedListener listener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingBackgroundView(FadingBackgroundView fadingBackgroundView) {
        this.fadingBackgroundView = fadingBackgroundView;
    }

    public void setOnFloatingActionMenuSelectedListener(OnFloatingActionMenuSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof FloatingActionButton) {
            child.setOnClickListener(v -> onButtonClicked((FloatingActionButton) v));
        }
    }

    private void onButtonClicked(FloatingActionButton button) {
        if (button instanceof FloatingActionToggleButton) {
            ((FloatingActionToggleButton) button).toggle();
            setOpen(((FloatingActionToggleButton) button).isToggleOn());
        } else {
            setOpen(false);
        }
        if (listener != null) listener.onFloatingActionMenuSelected(button);
    }

    private void setOpen(boolean open) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof FloatingActionToggleButton)) child.setVisibility(open ? VISIBLE : GONE);
        }
        if (fadingBackgroundView != null) fadingBackgroundView.setVisibility(open ? VISIBLE : GONE);
    }
}
