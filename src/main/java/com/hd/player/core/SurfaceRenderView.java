/*
 * Passes video geometry into its VideoMeasurer and asks for a new layout, then reports the
 * measurer's result from onMeasure. Surface lifecycle callbacks fan out to every registered
 * PlayerListener, each wrapped in a fresh Holder that can attach a player's display to that
 * surface. A listener added while a surface exists gets onSurfaceCreated at once.
 */
package com.hd.player.core;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.dlna.VideoMeasurer;
import app.dlna.VideoPlayerView;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The surface IjkVideoView draws video on. It sizes itself with VideoMeasurer from the video size,
 * SAR, rotation and aspect ratio, and tells its listeners when the surface comes and goes.
 */
public final class SurfaceRenderView extends SurfaceView implements VideoPlayerView, SurfaceHolder.Callback {
    public final VideoMeasurer measurer = new VideoMeasurer(this);
    /**
     * Copy-on-write, so a listener can add or remove listeners during a callback loop without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set between surfaceCreated and surfaceDestroyed and null otherwise; setListener uses it to
     * catch late listeners up.
     */
    private SurfaceHolder surfaceHolder;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoRotation(int rotation) {
        measurer.rotation = rotation;
        // The whole view is rotated, and the measurer gets the same angle before the re-layout.
        setRotation(rotation);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measurer.scaleMode = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        // A zero or negative size is ignored, so the last good size stays.
        if (width > 0 && height > 0) {
            measurer.videoWidth = width;
            measurer.videoHeight = height;
            // setFixedSize makes the surface buffer match the video's pixel size, while the view's
            // own size comes from the measurer.
            getHolder().setFixedSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void setSarSize(int videoSarNum, int videoSarDen) {
        measurer.sarNum = videoSarNum;
        measurer.sarDen = videoSarDen;
        requestLayout();
    }

    @Override
    public void setListener(PlayerListener listener) {
        // addIfAbsent keeps a listener from being called twice per event.
        listeners.addIfAbsent(listener);
        if (surfaceHolder != null) {
            listener.onSurfaceCreated(new Holder(surfaceHolder));
        }
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isAttached() {
        return isAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure must call setMeasuredDimension, or the framework throws.
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        for (PlayerListener listener : listeners) {
            listener.onSurfaceCreated(new Holder(holder));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (PlayerListener listener : listeners) {
            // Width and height here are the surface's, not the video's.
            listener.onVideoSizeChanged(new Holder(holder), width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before notifying, so a listener added during these callbacks is not handed the
        // dying surface.
        surfaceHolder = null;
        for (PlayerListener listener : listeners) {
            listener.onSurfaceDestroyed(new Holder(holder));
        }
    }

    /** Binds a player to this view's surface. */
    public final class Holder implements PlayerHolder {
        private final SurfaceHolder holder;

        Holder(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void bindPlayer(IMediaPlayer player) {
            // A null player is skipped, so binding before a player exists does nothing.
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public VideoPlayerView getVideoView() {
            return SurfaceRenderView.this;
        }
    }
}
