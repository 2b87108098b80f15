/*
 * Runs as a started, sticky service that makes itself the process-wide cast hub. onCreate
 * registers it as the service, the players' error listener and the JNI action listener, and
 * subscribes to playback stats broadcasts. The START_ENGINES command then creates the renderer
 * thread once and starts EngineService. onDestroy asks that thread to stop and removes each
 * registration only if it still points here. Error verdicts and most control-point actions leave
 * as local broadcasts.
 */
package com.android.cast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dlna.DlnaEventReceiver;
import app.dlna.RendererThread;
import com.melnotor.mediarender.jni.PlatinumJniProxy;
import com.melnotor.mediarender.video.VideoActivity;
import castserver.CastServer;
import com.fenvinia.engine.EngineService;
import common.CastManager;
import playback.ErrorListener;
import playback.PlayerManager;
import settings.AppSettings;
import stats.PlaybackStats;

import java.util.UUID;

/**
 * The cast service: runs the DLNA renderer under the device name with a stable uuid, starts the
 * second cast engine, passes the players' state reports on to the renderer, and answers a player's
 * error: the first error of a URL asks the player to retry it, a further one to stop retrying. A
 * control point's URI opens the DLNA player; its other actions reach the player as
 * com.melnotor.control.* broadcasts.
 */
public class GysCastService extends Service implements ErrorListener, PlatinumJniProxy.ActionListener {
    /**
     * Both are broadcast with the failing URL in retry_url; onError picks one of them.
     */
    public static final String ACTION_RETRY = "com.gys.cast.action.RETRY_PLAY";
    public static final String ACTION_STOP_RETRY = "com.gys.cast.action_STOP_RETRY";
    /** Command 1 starts the cast engines. */
    public static final int START_ENGINES = 1;

    /**
     * Null until the first START_ENGINES command and again after onDestroy; rename and onDestroy
     * copy it to a local before use.
     */
    public RendererThread renderer;
    /**
     * Registered for PlaybackStats.ACTION in onCreate and removed in onDestroy.
     */
    public final DlnaEventReceiver eventReceiver = new DlnaEventReceiver();
    /**
     * The URL of the last error, used to tell a repeated failure from a first one.
     */
    private String retriedUrl;

    /** Starts the service with a command. */
    public static void start(Context context, int command) {
        // The command travels as the int extra command; onStartCommand acts only on START_ENGINES.
        context.startService(new Intent(context, GysCastService.class).putExtra("command", command));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CastManager.instance.service = this;
        PlayerManager.instance.errorListener = this;
        PlatinumJniProxy.actionListener = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter(PlaybackStats.ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates the sticky service; with renderer
        // already set, a repeated command does nothing, so only one renderer thread and one engine
        // start happen per service instance.
        if (intent != null && intent.getIntExtra("command", 0) == START_ENGINES && renderer == null) {
            renderer = new RendererThread(this);
            // Null if setDeviceName has not been called yet.
            renderer.friendlyName = CastServer.Companion.getInstance().getDeviceName();
            renderer.uuid = uuid();
            // A daemon thread does not keep the process alive on its own.
            renderer.setDaemon(true);
            renderer.start();
            startService(new Intent(this, EngineService.class));
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    /** Restarts the running renderer under a new name. */
    public void rename(String name) {
        RendererThread thread = renderer;
        if (thread != null) {
            thread.friendlyName = name;
            // renderer keeps pointing at this same thread; onDestroy differs by clearing
            // friendlyName and dropping the field.
            thread.stopRequested = true;
            thread.wakeUp();
        }
    }

    /** Made once and kept in the settings, so control points see the same renderer. */
    private String uuid() {
        String uuid = AppSettings.INSTANCE.getStore().getSharedPreferences().getString("dlna_uuid", null);
        // A null read means nothing was stored yet; the new value is saved before it is returned,
        // so later calls and restarts get the same one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            AppSettings.INSTANCE.getStore().putString("dlna_uuid", uuid);
        }
        return uuid;
    }

    @Override
    public void onError(int what, String url) {
        // Example: the first error on URL A retries and remembers A; a second error on A stops
        // retrying; an error on B then retries again. A null URL always stops retrying and clears
        // the memory.
        boolean retry = url != null && !url.equals(retriedUrl);
        retriedUrl = url;
        Intent intent = new Intent(retry ? ACTION_RETRY : ACTION_STOP_RETRY).putExtra("retry_url", url);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /** The renderer's callback with a control point's action. */
    @Override
    public void onAction(int action, String value, String data) {
        String command;
        switch (action) {
            case PlatinumJniProxy.SET_AV_TRANSPORT_URI:
                // FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to
                // start into.
                startActivity(new Intent(this, VideoActivity.class).putExtra("uri", value).putExtra("metadata", data)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case PlatinumJniProxy.PLAY:
                command = "play_command";
                break;
            case PlatinumJniProxy.PAUSE:
                command = "pause_command";
                break;
            case PlatinumJniProxy.SEEK:
                command = "seekps_command";
                break;
            case PlatinumJniProxy.STOP:
                command = "stop_command";
                break;
            default:
                return;
        }
        // Each action becomes its own broadcast, e.g. PAUSE gives
        // com.melnotor.control.pause_command; only SEEK carries an extra.
        Intent intent = new Intent("com.melnotor.control." + command);
        if (action == PlatinumJniProxy.SEEK) {
            // A REL_TIME target such as 00:01:30 goes on in milliseconds.
            int seconds = 0;
            for (String part : value.split(":")) {
                // Example: 00:01:30 gives ((0*60+0)*60+1)*60+30 = 90 seconds, so 90000 ms; a
                // fraction such as 30.5 is cut to 30.
                seconds = seconds * 60 + (int) Float.parseFloat(part);
            }
            intent.putExtra("get_param_seekps", seconds * 1000);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        RendererThread thread = renderer;
        if (thread != null) {
            // Unlike rename, the name is cleared and the field dropped, so this service keeps no
            // reference to the thread.
            thread.friendlyName = null;
            thread.stopRequested = true;
            thread.wakeUp();
            renderer = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        // Each hook is cleared only if it still points here, so a newer service instance that
        // already replaced it keeps its own.
        if (PlatinumJniProxy.actionListener == this) {
            PlatinumJniProxy.actionListener = null;
        }
        if (PlayerManager.instance.errorListener == this) {
            PlayerManager.instance.errorListener = null;
        }
        if (CastManager.instance.service == this) {
            CastManager.instance.service = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is used only through start.
        return null;
    }
}
