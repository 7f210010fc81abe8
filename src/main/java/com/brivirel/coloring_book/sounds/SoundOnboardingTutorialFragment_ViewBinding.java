/*
 * Binds the tutorial fragment's root and inner layout fields to their views by id, and clears them
 * again on unbind.
 */
package com.brivirel.coloring_book.sounds;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SoundOnboardingTutorialFragment_ViewBinding implements Unbinder {

    private SoundOnboardingTutorialFragment target;

    public SoundOnboardingTutorialFragment_ViewBinding(SoundOnboardingTutorialFragment target, View source) {
        this.target = target;

        // These are required lookups: a missing id, or a view of another class, throws with the
        // quoted field name in the message.
        target.root = Utils.findRequiredViewAsType(source, R.id.tutorial_sounds_root_layout, "field 'root'", RelativeLayout.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.tutorial_sounds_layout, "field 'layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SoundOnboardingTutorialFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.root = null;
        target.layout = null;
    }
}
