/*
 * Shows a muted promo video from MediaPaths in an ExoPlayer view whose surface sits above the
 * window with a transparent format, looping it by seeking to the start after each end. onCreate
 * binds views before setupVideoView and creates the player before setting up the view, loading the
 * source and subscribing to restarts, because each of those steps uses player or videoView.
 * Playback follows the lifecycle: onResume starts it and onPause holds it.
 * InterstitialAdController is paused under the tag "magic promo" on create and on start, and
 * resumed on stop.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.download.MediaPaths;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Plays a promo video once a second after it ends, through videoRestartEmitter, and closes on the start
 * button.
 */
public class MagicBgPromoActivity extends RewardedVideoActivity<MagicBgPromoViewModel> implements Player.EventListener {

    SimpleExoPlayerView videoView;
    private SimpleExoPlayer player;

    /**
     * These are taken from the app component when the activity object is built, before onCreate
     * runs.
     */
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    private final AppPreferences settings = ColoringBookComponent.getInstance().getAppSettings();
    private final MediaPaths videoUrlProvider = ColoringBookComponent.getInstance().createMediaPaths();
    /**
     * The emitter's Handler uses the looper of the thread that builds the activity, the main
     * thread for Android activities, so the seekTo in observeVideoRestart runs there.
     */
    private DelayedEventEmitter videoRestartEmitter = new DelayedEventEmitter();
    private Disposable disposable;

    public static Intent createIntent(Context context) {
        return new Intent(context, MagicBgPromoActivity.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call wraps a newly built view model in the factory.
        return new ViewModelFactory(new MagicBgPromoViewModel(settings, connectivity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivirel.mandala.coloring.book.R.layout.activity_magic_bg_promo);
        ButterKnife.bind(this);
        initPlayer();
        setupVideoView();
        loadVideo();
        observeVideoRestart();
        // The result is set at creation, so a later finish returns RESULT_OK unless it is changed.
        setResult(RESULT_OK);
        InterstitialAdController.instance.onPause("magic promo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        // After disposal, a message still pending in videoRestartEmitter no longer reaches the released
        // player.
        disposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Holds playback while the screen is paused; onResume sets it back to play.
        player.setPlayWhenReady(false);
    }

    /**
     * Only onPlayerStateChanged acts on playback; the other callbacks do nothing or forward to
     * the defaults of Player.EventListener.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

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

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each end schedules a seek to the start 1000 ms later; emitDelayed drops any restart
        // still pending, so repeated ends leave a single restart.
        if (playbackState == Player.STATE_ENDED) {
            videoRestartEmitter.emitDelayed(1000);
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
    public void onTracksChanged(TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback begins here once the source prepared in onCreate is ready.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pause here pairs with the resume in onStop under the same tag.
        InterstitialAdController.instance.onPause("magic promo");
    }

    public void onStartClick() {
        // Closes the screen with the RESULT_OK set in onCreate.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        InterstitialAdController.instance.onResume("magic promo");
    }

    private void initPlayer() {
        // The player is muted, and this activity receives its state changes, which drive the loop.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        player.setVolume(0f);
        player.addListener(this);
    }

    private void setupVideoView() {
        videoView.setPlayer(player);
        // The controller is hidden and disabled, so no playback controls appear.
        videoView.hideController();

        videoView.setUseController(false);

        SurfaceView s = (SurfaceView) videoView.getVideoSurfaceView();
        // The surface is placed above the window with a transparent pixel format, and the shutter
        // is made transparent, so areas without video frames do not cover what lies behind.
        s.setZOrderOnTop(true);
        s.getHolder().setFormat(PixelFormat.TRANSPARENT);

        videoView.findViewById(R.id.exo_shutter).setBackgroundColor(Color.TRANSPARENT);
    }

    private void observeVideoRestart() {
        // Each event from videoRestartEmitter calls player.seekTo(0L); the subscription is kept so onDestroy
        // can dispose it.
        disposable = videoRestartEmitter.observe().subscribe((Consumer<Boolean>) flag -> player.seekTo(0L));
    }

    private void loadVideo() {
        // The source is built from the promo path through a default data source and extractors;
        // prepare starts loading, and playback waits for setPlayWhenReady in onResume.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "yourApplicationName"), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource.Factory mediaSourceFactory =
                new ExtractorMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);
        ExtractorMediaSource videoSource =
                mediaSourceFactory.createMediaSource(Uri.parse(videoUrlProvider.getPromoVideoPath()));
        player.prepare(videoSource);
    }

    @Override
    protected MagicBgPromoViewModel getViewModel() {
        // The provider uses this activity and its factory, so the view model is scoped to this
        // activity.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(MagicBgPromoViewModel.class);
    }
}
