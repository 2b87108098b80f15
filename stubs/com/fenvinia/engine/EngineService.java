// Stand-in for the second cast engine (native, not part of this app): a plain service that keeps the engine's state, lets a run act as a sender (open a media, send the com.fenvinia.control.* commands) and restarts on "com.fenvinia.restart.engine".
package com.fenvinia.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.Logger;

public final class EngineService extends Service {
    public static final String ACTION_RESTART = "com.fenvinia.restart.engine";
    /** The running engine, or null. */
    public static volatile EngineService running;
    public int restarts;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RESTART.equals(intent.getAction()) && running == this) {
            restarts++;
            Logger.log.info("engine restarted: " + restarts);
        }
        running = this;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    /** A sender casts a media: the engine opens it in the player with its title. */
    public void open(String url, String title) {
        startActivity(new Intent().setClassName(this, "com.fenvinia.video.VideoActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url).putExtra("title", title));
    }

    public void play() {
        send("play_command", new Intent());
    }

    public void pause() {
        send("pause_command", new Intent());
    }

    public void seek(int positionMillis) {
        send("seekps_command", new Intent().putExtra("get_param_seekps", positionMillis));
    }

    public void stop(int stopType) {
        send("stop_command", new Intent().putExtra("get_param_stoptype", stopType));
    }

    public void stopMusic(int stopType) {
        send("stop_music_command", new Intent().putExtra("get_param_stoptype", stopType));
    }

    public void metadata(String metadata) {
        send("metadata", new Intent().putExtra("get_param_metadata", metadata));
    }

    public void cover(byte[] cover) {
        send("cover", new Intent().putExtra("get_param_cover", cover));
    }

    public void ipAddress(String address) {
        send("ipaddr", new Intent().putExtra("get_param_ipaddr", address));
    }

    private void send(String command, Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent.setAction("com.fenvinia.control." + command));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
