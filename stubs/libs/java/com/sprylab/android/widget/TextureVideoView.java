// Stand-in for the sprylab TextureVideoView library (TextureVideoView), written for this app.
package com.sprylab.android.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that plays one URI with android.media.MediaPlayer. The player is prepared
 * (asynchronously) once both a URI is set and the view's surface is available; start() asked for
 * before that takes effect as soon as the player is prepared. A data source the player refuses,
 * and any playback error, goes to the OnErrorListener instead of being thrown. A new URI, or the
 * surface going away, releases the current player.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private Uri uri;
    private Surface surface;
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    /**
     * This stub does not override onMeasure, so the view keeps whatever size its layout gives it,
     * unlike the library's view, which measures itself to the video's aspect ratio once the video
     * size is known.
     */
    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /** Sets what to play, dropping whatever was loaded; playback starts only on start(). */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        release();
        targetState = STATE_IDLE;
        openVideo();
    }

    public void start() {
        if (inPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (inPlaybackState() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return inPlaybackState() && player.isPlaying();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    private boolean inPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE
                && state != STATE_PREPARING;
    }

    private void openVideo() {
        if (uri == null || surface == null) {
            return;
        }
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) {
                    return;
                }
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(p);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != player) {
                    return;
                }
                state = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p != player) {
                    return true;
                }
                fail(what, extra);
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                return p == player && onInfoListener != null && onInfoListener.onInfo(p, what, extra);
            }
        });
        try {
            mp.setDataSource(getContext(), uri);
            mp.setSurface(surface);
            mp.setScreenOnWhilePlaying(true);
            state = STATE_PREPARING;
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException
                 | SecurityException e) {
            Log.w(TAG, "Unable to open " + uri, e);
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void fail(int what, int extra) {
        state = STATE_ERROR;
        targetState = STATE_ERROR;
        if (onErrorListener != null) {
            onErrorListener.onError(player, what, extra);
        }
    }

    private void release() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.reset();
            old.release();
        }
        state = STATE_IDLE;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A start() asked for before the surface existed still holds in targetState and takes
        // effect once the player is prepared.
        openVideo();
    }

    /**
     * Empty in this stub, so a size change neither restarts nor seeks the player, unlike the
     * library, which resumes a pending start here.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // targetState is kept, so playing resumes from the start when the surface comes back.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
