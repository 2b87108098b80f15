/*
 * Every public method funnels into send, which puts a command number and one keyed string into a
 * local broadcast on ACTION. The state methods map playback steps to TRANSITIONING, PLAYING,
 * PAUSED_PLAYBACK and STOPPED. Duration and position are passed in milliseconds and turned into
 * text by formatTime. The class holds no state, so callers must send these reports in playback
 * order themselves.
 */
package stats;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * Reports a player's duration, position and transport state to the DLNA control point: each
 * report is a broadcast that DlnaEventReceiver turns into a GENA event (256 duration, 257
 * position, 258 state). Times go out as HH:MM:SS.
 */
public final class PlaybackStats {
    /**
     * Receivers must register for this exact action with LocalBroadcastManager to get the reports.
     */
    public static final String ACTION = "com.melnotor.platinum.tocontrolpointer.cmd.intent";

    private PlaybackStats() {
    }

    public static void startPlayback(Context context) {
        // Sent before playback begins, so the control point sees a transition until onStart
        // reports PLAYING.
        send(context, 258, "get_param_media_playingstate", "TRANSITIONING");
    }

    public static void onPrepared(Context context, int durationMillis) {
        send(context, 256, "get_param_media_duration", formatTime(durationMillis));
    }

    public static void onProgress(Context context, int positionMillis) {
        send(context, 257, "get_param_media_position", formatTime(positionMillis));
    }

    public static void onStart(Context context) {
        send(context, 258, "get_param_media_playingstate", "PLAYING");
    }

    public static void onPause(Context context) {
        send(context, 258, "get_param_media_playingstate", "PAUSED_PLAYBACK");
    }

    /** Playback ended or was left: the state goes back as STOPPED. */
    public static void release(Context context) {
        send(context, 258, "get_param_media_playingstate", "STOPPED");
    }

    public static String formatTime(int millis) {
        // Negative values are clamped to zero, and leftover milliseconds are dropped: 3,723,999 ms
        // gives 3723 s.
        int seconds = Math.max(millis, 0) / 1000;
        // 3723 s prints as 01:02:03. Hours do not wrap, so 100 hours prints as 100:00:00.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static void send(Context context, int cmd, String key, String value) {
        Intent intent = new Intent(ACTION);
        // The command number always goes under this one key; the value goes under the key the
        // caller passes.
        intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", cmd);
        intent.putExtra(key, value);
        // Only receivers registered with LocalBroadcastManager in this process get the broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
