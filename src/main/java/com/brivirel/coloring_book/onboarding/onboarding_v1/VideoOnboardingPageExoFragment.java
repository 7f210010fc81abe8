/*
 * Shows one onboarding page: a title, a description and a muted, looping video played by an
 * ExoPlayer built from a provider's track selector and data source factory. The player is built
 * once both the view exists and a provider is known, by whichever of onViewCreated or
 * setPlayerProvider runs last. setActive, onStart and the ready state each try to start playback,
 * but startPlayback does nothing before onStart. A foreground cover and a spinning progress view
 * hide the video until the page is both active and ready. Stopping or releasing reports the loop
 * count and total watched milliseconds to a stats listener.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.data.model.content.Video;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.brivirel.mandala.coloring.book.R;

import java.lang.ref.WeakReference;

import org.parceler.Parcels;

import timber.log.Timber;

public class VideoOnboardingPageExoFragment extends Fragment implements Player.EventListener {

    TextView mTitle;
    TextView mDescription;
    SimpleExoPlayerView mVideoView;

    View mForegroundView;

    View progress;

    View videoContainer;

    ConstraintLayout rootLayout;

    private Video video;
    private SimpleExoPlayer exoPlayer;
    private VideoStatsListener statsListener;
    /**
     * Held weakly; getPlayerProvider returns null once the reference is cleared.
     */
    private WeakReference<ExoPlayerProvider> playerProvider;
    private ViewPropertyAnimator progressAnimator;

    /**
     * Page index read from the arguments; it appears only in log messages.
     */
    private int position;
    /**
     * Total milliseconds watched across loops, computed when the page stops or is released.
     */
    private long savedPosition;
    private boolean active;


    /**
     * True between onStart and onStop; playback only begins while it is set.
     */
    private boolean screenStarted;
    /**
     * Tells onStart to resume playback; it is set when the video became ready before onStart, or
     * after a stop.
     */
    private boolean resumeOnStart;
    /**
     * Counts passes through the video: 1 for the first pass, plus one each time the video ends.
     */
    private int loopCount = 1;

    /**
     * Activating restarts the stats from a first pass; deactivating stops only a page that was
     * active, so a page never played reports nothing. The adapter may call this for page 0 before
     * the view exists; with no player or bound views, the playback and animation calls then do
     * nothing.
     */
    public void setActive(boolean active) {
        Timber.d("handleOnboardingBecameActive %d, active %b", position, active);

        if (active) {
            savedPosition = 0;
            loopCount = 1;
            startPlayback(exoPlayer);
        } else if (this.active) {
            stopPlayback(exoPlayer);
        }
        this.active = active;
        updateAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brivirel.mandala.coloring.book.R.layout.fragment_onboarding_exo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing viewCreated keeps setPlayerProvider from building a player for a page that has
        // no view.
        releasePlayer();
        viewCreated = false;
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int state) {

    }

    @Override
    public void onIsPlayingChanged(boolean playWhenReady) {
        Player.EventListener.super.onIsPlayingChanged(playWhenReady);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Timber.e(error, "onPlayerError pos %d", position);
        // The toast appears only for the page the user is watching.
        if (active && screenStarted) {
            Toast.makeText(getActivity(), com.brivirel.mandala.coloring.book.R.string.no_videos_try_later,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Timber.d("onPlayerStateChanged playWhenReady %b, pos %d,  playbackState %d", playWhenReady, position, playbackState);
        // 3: ready
        if (playbackState == 3) {
            // Marks the video ready so updateAnimations can uncover it; a page not yet started
            // sets resumeOnStart so that onStart plays it.
            prepared = true;
            if (active) {
                updateAnimations();
                if (!screenStarted) resumeOnStart = true;
                startPlayback(exoPlayer);
            }
        }
        // 4: ended, loop the video from the start
        if (playbackState == 4) {
            // Example: a 4000 ms video ending for the second time makes loopCount 3, and 1500 ms
            // into the next pass stopPlayback records 2 * 4000 + 1500 = 9500 ms.
            ++loopCount;
            exoPlayer.seekTo(0L);
            if (active) {
                startPlayback(exoPlayer);
            } else {
                // An inactive page stays paused at the start instead of looping in the background.
                exoPlayer.setPlayWhenReady(false);
            }
        }

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onStart() {
        super.onStart();

        updateAnimations();

        screenStarted = true;

        Timber.d("mScreenStarted %b", screenStarted);
        // Resumes a page whose video became ready, or was stopped, while the fragment was not
        // started.
        if (resumeOnStart && active) {

            startPlayback(exoPlayer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        screenStarted = false;
        Timber.d("mScreenStarted %b", screenStarted);

        // Covers the video again and hides the spinner; stopPlayback then records stats, rewinds,
        // and sets resumeOnStart so the page plays again on the next onStart.
        if (progressAnimator != null) progressAnimator.cancel();
        progress.setAlpha(0f);
        mForegroundView.animate().alpha(1f).setDuration(450);

        if (exoPlayer != null && active) {
            stopPlayback(exoPlayer);
        }
    }

    /**
     * Set on the ready state and cleared by stopPlayback and releasePlayer; it drives the cover
     * animation and picks the branch in stopPlayback.
     */
    private boolean prepared;
    /**
     * Set when a player is built and cleared by releasePlayer; it blocks a second player for the
     * same view.
     */
    private boolean playerInitialized;
    /**
     * True from the end of onViewCreated until onDestroyView.
     */
    private boolean viewCreated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the view fields, which must happen before setupVideoSurface or any other use of
        // the views.
        ButterKnife.bind(this, view);

        setupVideoSurface();

        Bundle arguments = getArguments();
        // The arguments come from the pager adapter's getItem; a missing video leaves the texts
        // unset and builds no player.
        video = (Video) Parcels.unwrap(arguments.getParcelable("onboarding"));
        position = arguments.getInt("position");
        if (video != null) {

            mTitle.setText(video.getLocTitle());
            mDescription.setText(video.getLocDescription());

            ExoPlayerProvider playerProvider = getPlayerProvider();
            // With no provider yet, setPlayerProvider builds the player later, because viewCreated
            // is only set at the end of this method.
            if (playerProvider != null && !playerInitialized) {
                preparePlayer(playerProvider);
            } else {
                Timber.d("ExoPlayerProvider is not defined");
            }
            Timber.d("onViewCreated %d", position);
        }

        progress.setAlpha(0f);
        // The spinner rotates continuously but stays invisible until updateAnimations fades it in.
        progress.startAnimation(AnimationUtils.loadAnimation(getContext(),
                com.brivirel.mandala.coloring.book.R.anim.infinite_rotation));

        viewCreated = true;
    }

    private void preparePlayer(ExoPlayerProvider playerProvider) {
        // Marked before building, so onViewCreated and setPlayerProvider skip further builds until
        // releasePlayer clears it.
        playerInitialized = true;

        TrackSelector trackSelector = playerProvider.getTrackSelector();

        exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext().getApplicationContext(), trackSelector);
        mVideoView.setPlayer(exoPlayer);
        mVideoView.hideController();

        mVideoView.setUseController(false);

        DataSource.Factory dataSourceFactory = playerProvider.getDataSourceFactory();

        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);

        mediaSourceFactory.setExtractorsFactory(extractorsFactory);

        // The video's file string is parsed as a URI and read through the provider's data source
        // factory.
        ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(video.getFile()));

        exoPlayer.setVolume(0f);

        // The listener is added before prepare so that the ready state reaches
        // onPlayerStateChanged.
        exoPlayer.addListener(this);
        exoPlayer.prepare(mediaSource);
    }

    private void startPlayback(SimpleExoPlayer player) {
        String template = "play %d";
        Timber.d(template, position);
        if (player != null) {
            // Before onStart nothing happens here; onStart calls this again when resumeOnStart is
            // set.
            if (screenStarted) {
                Timber.d("exoPlayer pos %d is ready %b, prepared %b", position, player.getPlayWhenReady(), prepared);

                Timber.d("play started");
                player.setPlayWhenReady(true);
            }
        }
    }

    private void stopPlayback(SimpleExoPlayer player) {
        String template = "stop %d";
        Timber.d(template, position);
        if (player != null) {

            Timber.d("exoPlayer pos %d is ready %b, prepared %b", position, player.getPlayWhenReady(), prepared);
        }

        // Only a page that reached the ready state is reported; one not yet ready just stops
        // waiting to play. prepared is cleared here and set again by the next ready state.
        if (player != null && !prepared) {
            player.setPlayWhenReady(false);
        } else if (player != null) {

            Timber.d("stopped %d", position);

            // Adds the full earlier passes to the current position, so a first pass stopped at
            // 2000 ms gives 2000. The rewind below makes the next activation start from the
            // beginning.
            savedPosition = (loopCount - 1) * player.getDuration() + player.getCurrentPosition();

            player.setPlayWhenReady(false);
            player.seekTo(0L);

            prepared = false;
            resumeOnStart = true;

            if (statsListener != null && video != null) {
                statsListener.reportVideoStats(video.getId(), loopCount, savedPosition);
            }
        }
    }

    private ExoPlayerProvider getPlayerProvider() {
        // Null when no provider was set, or when the reference was cleared or collected.
        return (playerProvider != null) ? playerProvider.get() : null;
    }

    private void setupVideoSurface() {
        // Make the shutter and the video surface transparent.
        View videoSurfaceView = mVideoView.getVideoSurfaceView();

        View shutter = mVideoView.findViewById(R.id.exo_shutter);
        // Color 0 is fully transparent, so the layout behind the player shows through the shutter.
        shutter.setBackgroundColor(0);

        if (videoSurfaceView instanceof SurfaceView) {
            ((SurfaceView) videoSurfaceView).setZOrderOnTop(true);
            ((SurfaceView) videoSurfaceView).getHolder().setFormat(PixelFormat.TRANSPARENT);
        } else if (videoSurfaceView instanceof TextureView) {
            ((TextureView) videoSurfaceView).setOpaque(false);
        }
    }

    private void updateAnimations() {
        // mForegroundView is null until the views are bound, for example when the adapter
        // activates page 0 before its view exists.
        if (mForegroundView != null) {

            if (progressAnimator != null) {
                progressAnimator.cancel();
            }

            // Unless the page is both active and ready, the spinner fades in after a 450 ms delay
            // and the cover stays opaque; once both hold, the spinner hides at once and the cover
            // fades out over 225 ms.
            if (!active || !prepared) {
                progressAnimator = progress.animate().alpha(1f).setDuration(50).setStartDelay(450);

                progressAnimator.start();
            } else {
                progress.setAlpha(0f);
            }
            mForegroundView.animate().alpha(!active || !prepared ? 1f : 0f).setDuration(225);
        }
    }

    /**
     * Stats are reported only for the active, started page, since stopPlayback already reported
     * for a stopped one. All flags are reset so that a new view can
     * prepare a fresh player.
     */
    public void releasePlayer() {
        // Passing null drops the provider reference without building a player.
        setPlayerProvider(null);

        mForegroundView.setVisibility(View.VISIBLE);

        if (exoPlayer != null) {
            if (active && screenStarted) {
                savedPosition = (loopCount - 1) * exoPlayer.getDuration() + exoPlayer.getCurrentPosition();

                if (statsListener != null && video != null) {
                    statsListener.reportVideoStats(video.getId(), loopCount, savedPosition);
                }
            }
            statsListener = null;

            exoPlayer.release();
            exoPlayer.removeListener(this);
            exoPlayer = null;
        }
        Timber.d("onDestroyView %d", position);

        prepared = false;
        screenStarted = false;
        resumeOnStart = false;

        playerInitialized = false;
    }

    public void setStatsListener(VideoStatsListener statsListener) {
        this.statsListener = statsListener;
    }

    public void setPlayerProvider(ExoPlayerProvider playerProvider) {
        // Clears the old weak reference before replacing it. A player is built here only if the
        // view exists and none has been built yet; otherwise onViewCreated builds it.
        WeakReference<ExoPlayerProvider> previous = this.playerProvider;
        if (previous != null) {
            previous.clear();
        }
        this.playerProvider = new WeakReference<>(playerProvider);
        if (playerProvider != null && !playerInitialized && viewCreated) {
            preparePlayer(playerProvider);
        } else {
            Timber.d("ExoPlayerProvider is not defined");
        }
    }
}
