/*
 * Declares a video rendering surface that accepts rotation, aspect ratio, video size and
 * sample-aspect size. It reports surface lifecycle and size changes to a PlayerListener through a
 * PlayerHolder, which binds an IMediaPlayer.
 */
package app.dlna;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoPlayerView {

    public interface PlayerListener {

        void onSurfaceCreated(final PlayerHolder playerHolder);

        void onSurfaceDestroyed(final PlayerHolder playerHolder);

        void onVideoSizeChanged(final PlayerHolder playerHolder, int width, int height);
    }

    View getView();

    void setVideoRotation(int rotation);

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int width, int height);

    void setSarSize(int videoSarNum, int videoSarDen);

    void setListener(final PlayerListener listener);

    void removeListener(final PlayerListener listener);

    boolean isAttached();

    /**
     * Links a player to the view it draws on.
     */
    interface PlayerHolder {

        void bindPlayer(final IMediaPlayer player);

        VideoPlayerView getVideoView();
    }
}
