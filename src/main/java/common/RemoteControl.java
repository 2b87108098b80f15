package common;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dlna.CastControl;
import app.dlna.CastControlReceiver;

/**
 * Receives the second cast engine's com.fenvinia.control.* broadcasts from construction until stop()
 * and passes each command to its listener.
 */
public final class RemoteControl implements CastControl.CastListener {
    public interface CastListener {
        void onPlay();

        void onPause();

        void onSeek(int position);

        void onStop(int quitCode);

        void onTextCommand(String text);

        void onDataCommand(byte[] data);

        void onStatusCommand(String status);
    }

    public final Context context;
    public final CastControlReceiver receiver = new CastControlReceiver();
    public CastListener listener;

    public RemoteControl(Context context) {
        this.context = context;
        receiver.listener = this;
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"metadata", "cover", "play_command", "stop_music_command",
                "stop_command", "pause_command", "seekps_command", "ipaddr"}) {
            filter.addAction("com.fenvinia.control." + action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void setListener(CastListener listener) {
        this.listener = listener;
    }

    public void stop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        listener = null;
    }

    @Override
    public void setMetadata(String metadata) {
        if (listener != null) listener.onTextCommand(metadata);
    }

    @Override
    public void setCover(byte[] cover) {
        if (listener != null) listener.onDataCommand(cover);
    }

    @Override
    public void play() {
        if (listener != null) listener.onPlay();
    }

    @Override
    public void stop(int stopType) {
        if (listener != null) listener.onStop(stopType);
    }

    @Override
    public void pause() {
        if (listener != null) listener.onPause();
    }

    @Override
    public void seek(int position) {
        if (listener != null) listener.onSeek(position);
    }

    @Override
    public void setIpAddress(String ipAddress) {
        if (listener != null) listener.onStatusCommand(ipAddress);
    }
}
