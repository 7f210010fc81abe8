/* Stand-in for ExoPlayer's SimpleExoPlayerView (ExoPlayer is not served): a frame with the surface that the MediaPlayer-backed player draws on; it has no playback controls. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceHolder(surfaceView.getHolder());
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /** There are no controls to hide or use. */
    public void hideController() {
    }

    public void setUseController(boolean useController) {
    }
}
