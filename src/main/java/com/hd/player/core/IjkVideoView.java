/*
 * Wraps one platform MediaPlayer at a time behind a small state machine. openVideo and
 * setPlayerType replace the player through open, whose asynchronous prepare leads to onPrepared, a
 * pending seek and an automatic start. start, seekTo and the getters act only once the state
 * reaches prepared, and pause only while playing. The surface arrives through SurfaceRenderView's
 * callbacks and is bound to whichever player is current, whichever comes first. Callbacks from a
 * replaced player are dropped by comparing it with the player field.
 */
package com.hd.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import app.dlna.StateListener;
import app.dlna.VideoPlayerView;
import app.util.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The app's video view: plays a URL through the platform's MediaPlayer, for every player type
 * (0 and 3 are recorded and can be switched; the native engines behind them are not part of this
 * app), and draws on a SurfaceRenderView. States: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed; each change goes to the state listener. Once prepared the
 * video starts by itself.
 */
public class IjkVideoView extends FrameLayout implements VideoPlayerView.PlayerListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * Created with the view and never replaced; this view listens to it for surface events.
     */
    public final SurfaceRenderView renderView;
    /**
     * Used to report an open failure only after open has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current player; null before the first open and after stopPlayback, while events from any
     * other SystemPlayer are ignored.
     */
    private SystemPlayer player;
    /**
     * The live surface, or null while none exists; kept so a player opened later can be bound at
     * once.
     */
    private VideoPlayerView.PlayerHolder surface;
    private String url;
    private int playerType;
    private int currentState = STATE_IDLE;
    /**
     * A position in ms to jump to when the next prepare finishes; 0 means none, so a requested
     * seek to 0 is just a plain start.
     */
    private int seekWhenPrepared;
    /**
     * start reapplies this value only when it is not 1.
     */
    private float speed = 1f;
    /**
     * These listeners receive this view's SystemPlayer, not the MediaPlayer, as their player
     * argument.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private StateListener stateListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new SurfaceRenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // From here on, surface follows the render view's surface as it comes and goes.
        renderView.setListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnStateChangedListener(StateListener listener) {
        stateListener = listener;
    }

    /** Plays url from the start with the given player type. */
    public void openVideo(String url, int playerType) {
        this.url = url;
        this.playerType = playerType;
        // A new URL drops any seek requested for the previous one.
        seekWhenPrepared = 0;
        open();
    }

    /** Records the player type and opens the current URL again with it, from the start. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
        // With no URL yet, only the type is stored.
        if (url != null) {
            seekWhenPrepared = 0;
            open();
        }
    }

    public int getPlayer() {
        return playerType;
    }

    public int getCurrentState() {
        return currentState;
    }

    private void open() {
        // Releasing first and then replacing player makes late callbacks from the old instance
        // fail their player == this checks.
        releasePlayer();
        final SystemPlayer newPlayer = new SystemPlayer();
        player = newPlayer;
        try {
            newPlayer.mediaPlayer.setDataSource(url);
            // Without a surface the player prepares with no display; onSurfaceCreated binds it
            // later.
            if (surface != null) {
                surface.bindPlayer(newPlayer);
            }
            newPlayer.mediaPlayer.prepareAsync();
            // Preparing is set only once setDataSource and prepareAsync have not thrown.
            setState(STATE_PREPARING);
        } catch (Exception e) {
            // player stays set to newPlayer, so the posted error passes its current-player check
            // unless another open replaced it first.
            Logger.log.warn("openVideo " + url + ": " + e);
            // Reported like a player error, after this call returns.
            mainHandler.post(() -> newPlayer.onError(newPlayer.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    /**
     * Prepared, playing, paused and completed count, being 2 and up; error (-1), idle and
     * preparing do not.
     */
    private boolean isPlayable() {
        return player != null && currentState >= STATE_PREPARED;
    }

    public void start() {
        // From paused or completed this resumes the player; a call while already playing does
        // nothing.
        if (isPlayable() && currentState != STATE_PLAYING) {
            player.mediaPlayer.start();
            setState(STATE_PLAYING);
            // The stored speed is pushed again on each start; a refusal here is only logged, so
            // the state stays playing.
            if (speed != 1f) {
                try {
                    applySpeed(speed);
                } catch (RuntimeException e) {
                    Logger.log.warn("setSpeed " + speed + ": " + e);
                }
            }
        }
    }

    public void pause() {
        // Pausing in any state but playing is ignored.
        if (player != null && currentState == STATE_PLAYING) {
            player.mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Seeks to msec now, or as soon as the video is prepared. */
    public void seekTo(int msec) {
        if (isPlayable()) {
            player.mediaPlayer.seekTo(msec);
            // A direct seek clears the pending target so onPrepared will not jump back to it.
            seekWhenPrepared = 0;
        } else {
            // Example: seekTo(30000) while preparing stores 30000, and onPrepared seeks there
            // before starting.
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // 0 stands for unknown while idle, preparing or in error.
        return isPlayable() ? player.mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isPlayable() ? player.mediaPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        if (player != null) {
            // The state moves to idle only when a player existed; otherwise nothing changes.
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    /**
     * Plays at speed from now on. A speed the player refuses throws, and the old speed stays.
     */
    public void setSpeed(float speed) {
        // Below API 23 only 1 is accepted, since PlaybackParams came with Android 6.0.
        if (speed != 1f && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new UnsupportedOperationException("playback speed needs Android 6.0");
        }
        // Outside playing the value is only stored, for start to apply later.
        if (player != null && currentState == STATE_PLAYING) {
            applySpeed(speed);
        }
        this.speed = speed;
    }

    private void applySpeed(float speed) {
        player.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /** One of VideoMeasurer's scale modes. */
    public void setAspectRatio(int aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
    }

    /**
     * Leaves currentState alone; callers set it themselves.
     */
    private void releasePlayer() {
        if (player != null) {
            player.mediaPlayer.release();
            player = null;
        }
    }

    /**
     * Equal states are not reported again, so the listener sees each change once.
     */
    private void setState(int state) {
        if (currentState != state) {
            currentState = state;
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    }

    @Override
    public void onSurfaceCreated(VideoPlayerView.PlayerHolder holder) {
        surface = holder;
        if (player != null) {
            holder.bindPlayer(player);
        }
    }

    @Override
    public void onSurfaceDestroyed(VideoPlayerView.PlayerHolder holder) {
        surface = null;
        if (player != null) {
            // Detaches the display so the current player no longer draws on the surface being
            // destroyed.
            player.setDisplay(null);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoPlayerView.PlayerHolder holder, int width, int height) {
    }

    /** The platform player behind one opened URL; its events count only while it is current. */
    private final class SystemPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnVideoSizeChangedListener {
        /**
         * One MediaPlayer per SystemPlayer; open pairs a new one with each URL and releasePlayer
         * ends it.
         */
        final MediaPlayer mediaPlayer = new MediaPlayer();

        SystemPlayer() {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Every callback first checks that this is still the current player; a released or
            // replaced one is ignored.
            if (player != this) return;
            setState(STATE_PREPARED);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
            // The prepared listener may have opened another URL or stopped playback, so the check
            // repeats before seeking and starting.
            if (player != this) return;
            if (seekWhenPrepared != 0) {
                // seekTo now sees a playable state, so it seeks at once and clears the pending
                // value.
                seekTo(seekWhenPrepared);
            }
            // start also reapplies a speed other than 1.
            start();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (player != this) return;
            setState(STATE_COMPLETED);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (player != this) return true;
            setState(STATE_ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(this, what, extra);
            }
            // Returning true tells MediaPlayer the error was handled, so it does not also call
            // onCompletion.
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (player != this) return false;
            // False for a stale player or when no info listener is set, leaving the info
            // unhandled.
            return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (player == this) {
                // Stale players cannot resize the render view.
                renderView.setVideoSize(width, height);
            }
        }
    }
}
