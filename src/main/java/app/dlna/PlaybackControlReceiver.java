/*
 * Maps playback command broadcasts to play, stop, pause and seek calls on the attached
 * PlaybackListener. Other actions, a null action or a missing listener make it do nothing.
 */
package app.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PlaybackControlReceiver extends BroadcastReceiver {
	/**
	 * Null until the owner assigns it.
	 */
	public PlaybackControl.PlaybackListener listener;
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (this.listener != null) {
			String action = intent.getAction();
			if (null != action) {
            	switch (action) {
            	case "com.melnotor.control.play_command":
					PlaybackControl.PlaybackListener listener = this.listener;
					if (listener != null) {
						listener.play();
					}
					break;
				case "com.melnotor.control.stop_command":
					listener = this.listener;
					if (listener != null) {
						listener.stop();
					}
					break;
				case "com.melnotor.control.pause_command":
					listener = this.listener;
					if (listener != null) {
						listener.pause();
					}
					break;
				case "com.melnotor.control.seekps_command":
					// The seek position is read before the listener check and defaults to 0 when
					// the extra is absent.
					int position = intent.getIntExtra("get_param_seekps", 0);
					listener = this.listener;
					if (listener != null) {
						listener.seek(position);
					}
            	}
			}
		}
	}
}
