/*
 * Drives the MediaPlayer that BaseMediaPlayer provides through integer states, and reports each
 * change with notifyStateChanged. prepareSource sets state 4 after starting preparation, or 0 on
 * failure. resetPlayer sets 3 unless the state is -1. play starts playback from 2, setting 1, and
 * prepares again from 3.
 */
package app.dlna;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.util.Logger;

public final class LocalMediaPlayer extends BaseMediaPlayer {

    public MediaPlayer.OnBufferingUpdateListener bufferingListener;

    public LocalMediaPlayer(Context context) {
    }

    // 设置数据源并异步准备
    public final boolean prepareSource() {
        // MediaPlayer accepts setDataSource only in its idle state, which reset restores whatever
        // state the player was in.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(media.url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (bufferingListener != null) {
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            }
            // prepareAsync returns at once, so state 4 is reported before preparation has
            // finished.
            mediaPlayer.prepareAsync();
            Logger.instance.info("mMediaPlayer.prepareAsync path = " + media.url);
            state = 4;
            notifyStateChanged(state);
        } catch (Exception e) {
            e.printStackTrace();
            state = 0;
            notifyStateChanged(state);
            return false;
        }
        return true;
    }

    public final void resetPlayer() {
        if (state != -1) {
            mediaPlayer.reset();
            state = 3;
            notifyStateChanged(state);
        }
    }

    public final void play() {
        int state = this.state;
        // States other than 2 and 3 make play do nothing.
        if (state != 2) {
            if (state == 3) {
                prepareSource();
            }
        } else {
            mediaPlayer.start();
            this.state = 1;
            notifyStateChanged(this.state);
        }
    }

}
