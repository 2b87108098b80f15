/*
 * Serves only as a namespace and cannot be created. PlaybackListener takes the four transport
 * commands.
 */
package app.dlna;

/**
 * The DLNA control point's commands as PlaybackControlReceiver hands them on.
 */
public final class PlaybackControl {
    private PlaybackControl() {
    }

    public interface PlaybackListener {
        void play();

        void stop();

        void pause();

        void seek(int position);
    }
}
