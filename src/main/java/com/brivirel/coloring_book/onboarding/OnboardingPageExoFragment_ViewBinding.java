/*
 * Connects the onboarding page fragment to the views of its inflated layout and later releases
 * them. The constructor looks up seven required views by id inside source and stores each in a
 * field of the fragment, casting where a type is given. Butter Knife's lookup throws if an id is
 * missing or has the wrong type. unbind must follow the constructor and runs at most once; it
 * nulls every bound field.
 */
package com.brivirel.coloring_book.onboarding;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class OnboardingPageExoFragment_ViewBinding implements Unbinder {
    private OnboardingPageExoFragment target;

    @UiThread
    public OnboardingPageExoFragment_ViewBinding(OnboardingPageExoFragment target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_surface, "field 'mVideoView'", SimpleExoPlayerView.class);
        target.mForegroundView = Utils.findRequiredView(source, R.id.foreground, "field 'mForegroundView'");
        target.progress = Utils.findRequiredView(source, R.id.iv_progress, "field 'progress'");
        target.videoContainer = Utils.findRequiredView(source, R.id.container_video, "field 'videoContainer'");
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnboardingPageExoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a second unbind hits the check above and throws,
        // instead of silently clearing the fields again.
        this.target = null;

        target.mTitle = null;
        target.mDescription = null;
        target.mVideoView = null;
        target.mForegroundView = null;
        target.progress = null;
        target.videoContainer = null;
        target.rootLayout = null;
    }
}
