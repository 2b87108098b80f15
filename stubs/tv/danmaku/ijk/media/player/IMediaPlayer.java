// Stand-in for the ijkplayer library's player interface: its listener interfaces and the one call the app's video view makes.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {
    void setDisplay(SurfaceHolder holder);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
