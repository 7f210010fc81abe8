/*
 * Binds SoundOnboardingTutorialFragment's root and layout fields to the tutorial views under the
 * source view, and unbind clears both fields again. Each binding can be unbound only once.
 */
package com.brivirel.coloring_book.ui.tutorial;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SoundOnboardingTutorialFragment_ViewBinding implements Unbinder {
    private SoundOnboardingTutorialFragment target;

    @UiThread
    public SoundOnboardingTutorialFragment_ViewBinding(SoundOnboardingTutorialFragment target, View source) {
        this.target = target;

        // These are required lookups: a layout lacking either id fails here, with the field name
        // in the message.
        target.root = Utils.findRequiredViewAsType(source, R.id.tutorial_sounds_root_layout, "field 'root'", RelativeLayout.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.tutorial_sounds_layout, "field 'layout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoundOnboardingTutorialFragment target = this.target;
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.layout = null;
    }
}
