/* Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served): plays the media source's uri through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private float volume = 1f;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A source that can't be read leaves the player idle, as ExoPlayer's error state does. */
    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        try {
            String uri = mediaSource.getUri().toString();
            if (uri.startsWith(ASSET_PREFIX)) {
                AssetFileDescriptor fd = context.getAssets().openFd(uri.substring(ASSET_PREFIX.length()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(context, mediaSource.getUri());
            }
            player.setLooping(mediaSource.isLooping());
            player.setVolume(volume, volume);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            // Blocks the calling thread until ready, unlike ExoPlayer, which prepares in the
            // background and reports READY later.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // A failure calls no listener, where ExoPlayer would call onPlayerError.
            player.release();
            return;
        }
        player.setOnCompletionListener(mp -> notifyState(Player.STATE_ENDED));
        mediaPlayer = player;
        notifyState(Player.STATE_READY);
        if (playWhenReady) {
            player.start();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Listeners hear nothing of this change, while ExoPlayer calls onPlayerStateChanged with
        // the new flag.
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null) {
            return;
        }
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public long getDuration() {
        // With no prepared player this gives 0, where ExoPlayer gives C.TIME_UNSET for an unknown
        // duration.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** From the ended state the player plays again when it is to play, as ExoPlayer does. */
    public void seekTo(long positionMs) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** The video is drawn on the holder's surface once it exists. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        // A null holder throws here, while ExoPlayer takes null to clear the video surface.
        surfaceHolder = holder;
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder created) {
                if (mediaPlayer != null && surfaceHolder == created) {
                    mediaPlayer.setDisplay(created);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder changed, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder destroyed) {
                if (mediaPlayer != null && surfaceHolder == destroyed) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    private void notifyState(int playbackState) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public void release() {
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
