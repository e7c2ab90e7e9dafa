/*
 * Couples a MediaPlayer to this view's SurfaceTexture. openVideo builds a player only when both
 * videoPath and a Surface exist, so whichever of setVideoPath and onSurfaceTextureAvailable comes
 * second opens it. The player prepares asynchronously and sets prepared in its callback.
 * startWhenPrepared records a request to play, so start() before preparation, or after a reopen on
 * a new surface, begins playback once ready. Destroying the surface releases the player and the
 * Surface.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.hp.impulse.panorama.util.Log;

import java.io.IOException;

/**
 * Plays a video file on a TextureView, so it can be stacked, faded and transformed like any view.
 * The player is opened once both a path and the surface are there; start() called before the
 * player is ready takes effect when it is.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    /**
     * Gates every call into mediaPlayer; the getters return fallback values while it is false,
     * because the player may be absent or still preparing.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A new path cancels an earlier start request, so the new video waits for an explicit
        // start().
        startWhenPrepared = false;
        openVideo();
    }

    /**
     * Also restarts playback when the player is reopened on a new surface.
     */
    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        releasePlayer();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * In milliseconds, or -1 while no video is prepared.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    private void openVideo() {
        if (videoPath == null || surface == null) {
            return;
        }
        // Any previous player is released first, so only one player is held at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (startWhenPrepared) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            // Returning false when no listener handles the error lets MediaPlayer go on to its
            // completion callback.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "Unable to open " + videoPath, e);
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps the texture each time it becomes available. If a path is already
        // set, the video opens right away.
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        surface.release();
        surface = null;
        // Returning true tells TextureView it may release the SurfaceTexture now; the Surface
        // wrapping it has already been released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
