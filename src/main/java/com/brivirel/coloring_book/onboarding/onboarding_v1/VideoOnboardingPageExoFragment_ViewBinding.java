/*
 * Butterknife binding for the page fragment, used through ButterKnife.bind. The constructor looks
 * up each layout view by id and stores it in the fragment's package-private fields, and unbind
 * sets those fields back to null.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class VideoOnboardingPageExoFragment_ViewBinding implements Unbinder {
    private VideoOnboardingPageExoFragment target;

    public VideoOnboardingPageExoFragment_ViewBinding(VideoOnboardingPageExoFragment target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field if its id is absent or has
        // the wrong type, so the layout must contain all seven views.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_surface, "field 'mVideoView'", SimpleExoPlayerView.class);
        target.mForegroundView = Utils.findRequiredView(source, R.id.foreground, "field 'mForegroundView'");
        target.progress = Utils.findRequiredView(source, R.id.iv_progress, "field 'progress'");
        target.videoContainer = Utils.findRequiredView(source, R.id.container_video, "field 'videoContainer'");
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        VideoOnboardingPageExoFragment target = this.target;
        // The target is cleared first, so a second unbind throws rather than clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
