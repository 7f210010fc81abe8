package com.brivirel.coloring_book.ui.magic_background;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.lifecycle.a0;
import androidx.lifecycle.z;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.download.MediaPaths;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.google.android.exoplayer2.a1;
import com.google.android.exoplayer2.b1;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.h1.e_2;
import com.google.android.exoplayer2.k1.q;
import com.google.android.exoplayer2.l1.j0;
import com.google.android.exoplayer2.o0;
import com.google.android.exoplayer2.q0;
import com.google.android.exoplayer2.r0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.mopub.mobileads.R;

import g.a.e0.c_2;
import g.a.g0.g_2;

/**
 * Plays a promo video once a second after it ends, through hideHandler, and closes on the start
 * button.
 */
public class MagicBgPromoActivity extends RewardedVideoActivity<MagicBgPromoViewModel> implements q0.c_2 {

    SimpleExoPlayerView videoView;
    private a1 player;

    private final NetworkConnectivity repository = ColoringBookComponent.getInstance().getCrashReporter();
    private final AppPreferences settings = ColoringBookComponent.getInstance().getAppSettings();
    private final MediaPaths videoUrlProvider = ColoringBookComponent.getInstance().createNetworkMonitor();
    private DelayedEventEmitter hideHandler = new DelayedEventEmitter();
    private c_2 disposable;

    public static Intent createIntent(Context context) {
        return new Intent(context, MagicBgPromoActivity.class);
    }

    @Override
    public z.b getViewModelProviderFactory() {
        return new ViewModelFactory(new MagicBgPromoViewModel(settings, repository));
    }

    /**
     * The steps run in order: initPlayer must come before setupVideoView and loadVideo, which both
     * use player, and observeVideoRestart needs player when its first event arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivirel.mandala.coloring.book.R.layout.activity_magic_bg_promo);
        ButterKnife.a(this);
        initPlayer();
        setupVideoView();
        loadVideo();
        observeVideoRestart();
        // The result is set before any interaction, so the caller receives RESULT_OK whether the
        // screen closes through the start button or through back.
        setResult(RESULT_OK);
        // This pause call, together with the one in onStart, means a first launch calls onPause
        // twice before onStop calls onResume.
        InterstitialAdController.instance.onPause("magic promo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        // After disposal, a message still pending in hideHandler no longer reaches the released
        // player.
        disposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called with false here and true in onResume, so the two calls mirror each other over the
        // pause and resume cycle.
        player.c(false);
    }

    /**
     * Only onPlayerStateChanged acts on playback; the other callbacks do nothing or forward to
     * r0.a.
     */
    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void b(int reason) {

    }

    @Override
    public void b(boolean playWhenReady) {
        r0.a(this, playWhenReady);
    }

    @Override
    public void c(int playbackState) {

    }

    @Override
    public void d() {

    }

    @Override
    public void e(int repeatMode) {
        r0.a(this, repeatMode);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(o0 playbackParameters) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.a0 error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 4: playback has ended
        if (playbackState == 4) {
            // A second ended state within the 1000 ms replaces the pending event instead of adding
            // one.
            hideHandler.emitDelayed(1000);
        }
    }

    @Override
    public void onTimelineChanged(b1 timeline, int reason) {
        r0.a(this, timeline, reason);
    }

    @Override
    public void onTimelineChanged(b1 timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
            com.google.android.exoplayer2.trackselection.g_2 trackSelections) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        player.c(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InterstitialAdController.instance.onPause("magic promo");
    }

    /**
     * No result is set here; the RESULT_OK from onCreate stands.
     */
    public void onStartClick() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        InterstitialAdController.instance.onResume("magic promo");
    }

    private void initPlayer() {
        player = c0.a(this, new DefaultTrackSelector());
        player.a(0f);
        player.a(this);
    }

    private void setupVideoView() {
        videoView.setPlayer(player);
        videoView.a();

        videoView.setUseController(false);

        // The cast requires the layout to give the player view a SurfaceView; any other surface
        // type throws ClassCastException.
        SurfaceView s = (SurfaceView) videoView.getVideoSurfaceView();
        // The surface is drawn above the window, and the transparent format lets areas with no
        // video show what lies beneath.
        s.setZOrderOnTop(true);
        s.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // The shutter covers the video until the first frame; making it transparent avoids a solid
        // block before playback starts.
        videoView.findViewById(R.id.exo_shutter).setBackgroundColor(Color.TRANSPARENT);
    }

    private void observeVideoRestart() {
        // Each event from hideHandler calls player.a(0L); the subscription is kept so onDestroy
        // can dispose it.
        disposable = hideHandler.observe().b((g_2<Boolean>) flag -> player.a(0L));
    }

    private void loadVideo() {
        q bandwidthMeter = new q();
        com.google.android.exoplayer2.k1.s dataSourceFactory = new com.google.android.exoplayer2.k1.s(this,
                j0.a(this, "yourApplicationName"), bandwidthMeter);
        e_2 extractorsFactory = new e_2();
        com.google.android.exoplayer2.source.s.b mediaSourceFactory =
                new com.google.android.exoplayer2.source.s.b(dataSourceFactory);
        mediaSourceFactory.a(extractorsFactory);
        com.google.android.exoplayer2.source.s videoSource =
                mediaSourceFactory.a(Uri.parse(videoUrlProvider.getPromoVideoPath()));
        player.a(videoSource);
    }

    @Override
    protected MagicBgPromoViewModel getViewModel() {
        return a0.a(this, viewModelProviderFactory).a(MagicBgPromoViewModel.class);
    }
}
