/*
 * Turns broadcast commands into native event replies through PlatinumJniProxy.responseGenaEvent.
 * Command 256 forwards a duration, 257 a position and 258 a playing state, each read from its own
 * intent extra.
 */
package app.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnotor.mediarender.jni.PlatinumJniProxy;

public final class DlnaEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.melnotor.platinum.tocontrolpointer.cmd.intent".equals(action)) {
            // A missing extra reads as 0, which matches no case, so such an intent does nothing.
            int cmd = intent.getIntExtra("get_dlna_renderer_tocontrolpointer.cmd", 0);
            switch (cmd) {
                case 256: {
                    String duration = intent.getStringExtra("get_param_media_duration");
                    PlatinumJniProxy.responseGenaEvent(256, duration, "d");
                    break;
                }
                case 257: {
                    String position = intent.getStringExtra("get_param_media_position");
                    PlatinumJniProxy.responseGenaEvent(257, position, null);
                    break;
                }
                case 258: {
                    String state = intent.getStringExtra("get_param_media_playingstate");
                    PlatinumJniProxy.responseGenaEvent(258, state, null);
                    // A STOPPED state also sends a second 257 event with position 00:00:00, right
                    // after the state event.
                    if ("STOPPED".equals(state)) {
                        String position = "00:00:00";
                        PlatinumJniProxy.responseGenaEvent(257, position, null);
                    }
                    break;
                }

            }
        }
    }
}
