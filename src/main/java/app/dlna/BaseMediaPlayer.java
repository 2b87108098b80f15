/*
 * Owns one MediaPlayer for the player's whole life and turns its prepared callback into state 2.
 * That state goes to whatever StateListener is set at that moment.
 */
package app.dlna;

import android.media.MediaPlayer;

import common.MediaInfo;

/**
 * A platform MediaPlayer with the media it plays and its state; every state change is reported to
 * the state listener. The state is -1 until the first change; a prepared media waits in 2 for play.
 */
public abstract class BaseMediaPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public MediaInfo media;
    public int state = -1;
    public StateListener stateListener;

    protected BaseMediaPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            state = 2;
            notifyStateChanged(state);
        });
    }

    public final void notifyStateChanged(int state) {
        // Read once, so the null check and the call use the same listener. With no listener set,
        // the change is dropped.
        StateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
