package dlna;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dlna.PlaybackControl;
import app.dlna.PlaybackControlReceiver;

/**
 * Receives the DLNA control point's com.melnotor.control.* broadcasts from construction until
 * release() and passes each command to its listener.
 */
public final class PlaybackController implements PlaybackControl.PlaybackListener {
    public interface PlaybackListener {
        void onPlayCommand();

        void onPauseCommand();

        void onStopCommand();

        void onSeekCommand(int position);
    }

    public final Context context;
    public final PlaybackControlReceiver receiver = new PlaybackControlReceiver();
    public PlaybackListener listener;

    public PlaybackController(Context context) {
        this.context = context;
        receiver.listener = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melnotor.control.play_command");
        filter.addAction("com.melnotor.control.stop_command");
        filter.addAction("com.melnotor.control.pause_command");
        filter.addAction("com.melnotor.control.seekps_command");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void release() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        listener = null;
    }

    @Override
    public void play() {
        if (listener != null) listener.onPlayCommand();
    }

    @Override
    public void stop() {
        if (listener != null) listener.onStopCommand();
    }

    @Override
    public void pause() {
        if (listener != null) listener.onPauseCommand();
    }

    @Override
    public void seek(int position) {
        if (listener != null) listener.onSeekCommand(position);
    }
}
