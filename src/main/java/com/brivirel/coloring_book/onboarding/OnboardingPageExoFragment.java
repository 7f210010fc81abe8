/*
 * Plays one onboarding Video, muted and looping, in an ExoPlayer for one pager page. The player is
 * created once both the view and a provider exist, whichever arrives second: onViewCreated or
 * setPlayerProvider. Playback needs both the active flag (setActive, driven by the pager) and
 * mScreenStarted (onStart/onStop). Leaving either state stops the player and reports loops and
 * watched milliseconds to the listener. An overlay and spinner cover the page until it is both
 * active and ready, and releasePlayer resets everything so that a new view can attach a new
 * player.
 */
package com.brivirel.coloring_book.onboarding;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.mandala.coloring.book.R;
import com.brivirel.coloring_book.onboarding.onboarding_v1.ExoPlayerProvider;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class OnboardingPageExoFragment extends Fragment implements Player.EventListener {

    /**
     * Created in preparePlayer; released and nulled in releasePlayer.
     */
    private SimpleExoPlayer player;
    /**
     * Total milliseconds watched across loops: (loopCount - 1) * duration + current position. With
     * a 4000 ms clip, loopCount 3 and position 1500, that is 2 * 4000 + 1500 = 9500.
     */
    private long playbackPosition;
    /**
     * Weak, so the fragment does not keep the provider reachable. getPlayerProvider returns null
     * once the provider is gone.
     */
    private WeakReference<ExoPlayerProvider> playerProviderRef;

    private boolean active;
    /**
     * True once the player reaches the ready state. Cleared after a stop that reports, and on
     * release.
     */
    private boolean prepared;
    /**
     * True from the end of onViewCreated until onDestroyView, and lets setPlayerProvider prepare
     * the player at once.
     */
    private boolean viewCreated;
    private int position;
    /**
     * Set by stopPlayback and cleared by releasePlayer. onStart restarts playback only if the page
     * is also active.
     */
    private boolean pendingResume;
    /**
     * Starts at 1 and grows each time playback ends. Reset when the page becomes active.
     */
    private int loopCount = 1;
    private ViewPropertyAnimator progressAnimator;
    private OnboardingVideoListener listener;
    /**
     * Prevents a second player being created for the same view.
     */
    private boolean playerAttached;

    private Video video;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;

    @BindView(R.id.video_container)
    View videoContainer;
    @BindView(R.id.background_trim)
    View mForegroundView;
    @BindView(R.id.rl_onboarding)
    ConstraintLayout rootLayout;

    @BindView(R.id.simpleExoPlayerView)
    SimpleExoPlayerView mVideoView;
    @BindView(R.id.pb_progress)
    View progress;

    private void startPlayback(final SimpleExoPlayer exoPlayer) {
        Timber.d("play %d", position);
        // A page activated while the screen is stopped does not play; onStart resumes it later.
        if (exoPlayer != null && mScreenStarted) {
            Timber.d("exoPlayer pos %d is ready %b, prepared %b", position, exoPlayer.getPlayWhenReady(), prepared);

            Timber.d("play started");
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void setupVideoView() {
        // Makes the shutter and video surface transparent so the layout behind shows through.
        // SurfaceView also needs to sit on top in z-order, while TextureView only needs to be
        // non-opaque.
        View surface = mVideoView.getVideoSurfaceView();
        // Hide player shutter
        mVideoView.findViewById(R.id.exo_shutter).setBackgroundColor(Color.TRANSPARENT);
        if (surface instanceof SurfaceView) {
            // SurfaceView
            final SurfaceView surfaceView = (SurfaceView) surface;
            surfaceView.setZOrderOnTop(true);
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        } else if (surface instanceof TextureView) {
            // TextureView
            TextureView textureView = (TextureView) surface;
            textureView.setOpaque(false);
        }
    }

    private void preparePlayer(@NonNull ExoPlayerProvider playerProvider) {
        playerAttached = true;

        TrackSelector trackSelectionFactory = playerProvider.getTrackSelector();

        // 1. Create the player
        player = ExoPlayerFactory.newSimpleInstance(getContext().getApplicationContext(), trackSelectionFactory);

        // Bind the player to the view.
        mVideoView.setPlayer(player);
        mVideoView.hideController();
        mVideoView.setUseController(false);
        DataSource.Factory dataSourceFactory = playerProvider.getDataSourceFactory();

        // This is the MediaSource representing the media to be played.
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        // The URI comes straight from the Video's file field, for example the asset URI of the
        // bundled clip.
        com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(video.getFile()), dataSourceFactory,
                extractorsFactory, null, null);

        // Prepare the player with the source.
        player.setVolume(0.0F);
        // The listener is added before prepare so that the ready-state callback reaches
        // onPlayerStateChanged.
        player.addListener(this);

        player.prepare(mediaSource);
    }

    private void stopPlayback(SimpleExoPlayer exoPlayer) {
        Timber.d("stop %d", position);
        if (exoPlayer != null) {
            Timber.d("exoPlayer pos %d is ready %b, prepared %b", position, exoPlayer.getPlayWhenReady(), prepared);
        }
        // Only a prepared player reports watched time; one not yet ready just stops waiting to
        // play. Afterwards pendingResume is true, so onStart can resume the page.
        if (exoPlayer != null && !prepared) {
            exoPlayer.setPlayWhenReady(false);
            pendingResume = true;
        } else if (exoPlayer != null) {
            Timber.d("stopped %d", position);
            // Same formula as the playbackPosition field, taken before the rewind below resets the
            // position.
            playbackPosition = (loopCount - 1) * exoPlayer.getDuration() + exoPlayer.getCurrentPosition();
            exoPlayer.setPlayWhenReady(false);
            // Rewinds so that the next activation starts from the beginning.
            exoPlayer.seekTo(0L);
            prepared = false;
            pendingResume = true;
            if (this.listener != null && video != null) {
                this.listener.onVideoWatched(video.getId(), loopCount, playbackPosition);
            }
        }
    }

    private void updateForegroundAnimation() {
        // need to check that mForegroundView is not null cause play/stop could be called before view creation
        if (mForegroundView != null) {

            if(progressAnimator != null){
                progressAnimator.cancel();
            }

            // When active and ready, the spinner hides at once and the overlay fades out over 225
            // ms. Otherwise the spinner fades in after a 450 ms delay, so a quick load does not
            // flash it.
            if (active && prepared) {
                progress.setAlpha(0f);
            } else {
                progressAnimator = progress.animate().alpha(1.f).setDuration(50).setStartDelay(450);
                progressAnimator.start();
            }

            mForegroundView.animate().alpha(active && prepared ? 0f : 1f).setDuration(225);
        }
    }

    @Nullable
    private ExoPlayerProvider getPlayerProvider() {
            return playerProviderRef != null ? playerProviderRef.get() : null;
    }

    public void releasePlayer() {
        // Passing null only clears the provider reference; the else branch just logs.
        setPlayerProvider((ExoPlayerProvider) null);

        mForegroundView.setVisibility(View.VISIBLE);
        if (player != null) {
            // Only an active page of a started screen reports watched time on release; onStop has
            // already reported otherwise.
            if (active && mScreenStarted) {
                playbackPosition = (loopCount - 1) * player.getDuration() + player.getCurrentPosition();
                if (this.listener != null && video != null) {
                    this.listener.onVideoWatched(video.getId(), loopCount, playbackPosition);
                }
            }
            // The listener is cleared, so nothing more is reported until setListener is called
            // again.
            listener = null;
            player.release();
            player.removeListener(this);
            player = null;
        }

        Timber.d("onDestroyView %d", position);
        // Resets every flag so that a newly created view can prepare a fresh player.
        prepared = false;
        mScreenStarted = false;
        pendingResume = false;
        playerAttached = false;
    }

    public void setPlayerProvider(@Nullable ExoPlayerProvider playerProvider) {
        if(playerProviderRef != null){
            playerProviderRef.clear();
        }
        playerProviderRef = new WeakReference<>(playerProvider);
        // Without a view, the player is prepared later in onViewCreated.
        if (playerProvider != null && !playerAttached && viewCreated) {
            preparePlayer(playerProvider);
        } else {
            Timber.d("ExoPlayerProvider is not defined");
        }
    }

    public void setListener(OnboardingVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Activation resets the counters and starts playback if a player exists and the screen is
     * started. Deactivation stops only a page that was active, so repeated false calls report
     * once.
     */
    public void setActive(final boolean active) {
        Timber.d("handleOnboardingBecameActive %d, active %b", position, active);
        if (active) {
            playbackPosition = 0;
            loopCount = 1;
            startPlayback(player);
        } else if (this.active) {
            stopPlayback(player);
        }

        // Change playing status and update background trimmer
        this.active = active;
        updateForegroundAnimation();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates; views are bound in onViewCreated.
        return inflater.inflate(R.layout.fragment_onboarding_exo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releasePlayer();
        viewCreated = false;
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
        // The toast appears only for the visible, active page of a started screen.
        if (active && mScreenStarted)
            Toast.makeText(getActivity(), R.string.no_videos_try_later, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Timber.d("onPlayerStateChanged playWhenReady %b, pos %d,  playbackState %d", playWhenReady, position, playbackState);
        // state ready
        if(playbackState == 3){
            prepared = true;
            if (active) {
                updateForegroundAnimation();
                startPlayback(player);
            }
        }
        // state ended: rewind and loop
        if (playbackState == 4) {
            loopCount++;
            player.seekTo(0L);
            if (active) {
                startPlayback(player);
            } else {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * True between onStart and onStop, and reset by releasePlayer.
     */
    private boolean mScreenStarted;


    @Override
    public void onStart() {
        super.onStart();

        updateForegroundAnimation();
        mScreenStarted = true;
        Timber.d("mScreenStarted %b", mScreenStarted);
        // Resumes only a page that was stopped earlier and is still active.
        if (pendingResume && active) {
            startPlayback(player);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mScreenStarted = false;
        Timber.d("mScreenStarted %b", mScreenStarted);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progress.setAlpha(0f);
        // Covers the page over 450 ms while the screen is stopped, then reports through
        // stopPlayback if the page is active.
        mForegroundView.animate().alpha(1f).setDuration(450);

        if (player != null && active) {
            stopPlayback(player);
        }

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setupVideoView();

        Bundle args = getArguments();

        // getArguments must be non-null. The page expects a Parcels-wrapped Video under
        // "onboarding" and its index under "position".
        video = (Video) org.parceler.Parcels.unwrap(args.getParcelable("onboarding"));
        position = args.getInt("position");

        if (video != null) {
            mTitle.setText(video.getLocTitle());
            mDescription.setText(video.getLocDescription());

            ExoPlayerProvider playerProvider = getPlayerProvider();
            // Covers a provider that was set before the view existed.
            if (playerProvider != null && !playerAttached) {
                preparePlayer(playerProvider);
            } else {
                Timber.d("ExoPlayerProvider is not defined");
            }

            Timber.d("onViewCreated %d", position);
        }

        progress.setAlpha(0f);
        // The spinner rotates continuously but stays invisible at alpha 0 until
        // updateForegroundAnimation fades it in.
        progress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));

        // From here on, a newly set provider prepares the player immediately.
        viewCreated = true;

    }
}
