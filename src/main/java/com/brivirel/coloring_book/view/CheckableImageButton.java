/*
 * Image button that holds a checked flag. The flag adds CHECKED_STATE_SET to the drawable state,
 * so state-list drawables can show it. An accessibility delegate reports the button as checkable
 * along with its current state. setChecked is the only writer of the flag; toggle goes through it,
 * and the delegate reads it through isChecked.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.airbnb.lottie.R;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {
    private static final int[] CHECKED_STATE_SET = {16842912};
    private boolean checked;

    public CheckableImageButton(Context context) {
        this(context, null);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        // Uses R.attr.imageButtonStyle as the default style attribute.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this delegate, accessibility services would see an ordinary button with no
        // checked state.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(CheckableImageButton.this.isChecked());
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(CheckableImageButton.this.isChecked());
            }
        });
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (this.checked) {
            // Asks the parent for extra room the size of CHECKED_STATE_SET, so the merge has free
            // slots to copy into.
            int[] drawableState = super.onCreateDrawableState(CHECKED_STATE_SET.length + extraSpace);
            ImageButton.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early, so repeated calls cause no redraw and no accessibility
        // event.
        if (this.checked != checked) {
            this.checked = checked;
            // Rebuilds the drawable state through onCreateDrawableState, so the image reflects the
            // new flag.
            refreshDrawableState();
            sendAccessibilityEvent(2048);
        }
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
