/*
 * Turns control broadcasts into calls on the attached CastListener. Each recognized intent action
 * selects one listener method, and its extra (metadata text, cover bytes, stop type, seek position
 * or IP address) is passed in as the argument. Nothing happens while no listener is attached or
 * the intent has no action, and unknown actions are ignored.
 */
package app.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CastControlReceiver extends BroadcastReceiver {
	/**
	 * Set by the owner before broadcasts arrive; while it is null, onReceive does nothing.
	 */
	public CastControl.CastListener listener;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (listener != null) {
			String action = intent.getAction();
			if (null != action) {
            	switch (action) {
            	case "com.fenvinia.control.metadata":
					// Each case copies the field into a local before the null check, so the call
					// uses the same reference that was checked.
					CastControl.CastListener listener = this.listener;
					if (listener != null) {
						String param = intent.getStringExtra("get_param_metadata");
	                    listener.setMetadata(param);
					}
					break;
                case "com.fenvinia.control.cover":
					listener = this.listener;
					if (listener != null) {
						byte[] param = intent.getByteArrayExtra("get_param_cover");
                        listener.setCover(param);
					}
					break;
				case "com.fenvinia.control.play_command":
					listener = this.listener;
					if (listener != null) {
						listener.play();
					}
					break;
				// Both stop actions read the same extra and call stop the same way; a missing stop
				// type arrives as 0.
				case "com.fenvinia.control.stop_music_command":
					listener = this.listener;
					if (listener != null) {
						int param = intent.getIntExtra("get_param_stoptype", 0);
                        listener.stop(param);
					}
					break;
				case "com.fenvinia.control.stop_command":
					listener = this.listener;
					if (listener != null) {
						int param = intent.getIntExtra("get_param_stoptype", 0);
                        listener.stop(param);
					}
					break;
				case "com.fenvinia.control.pause_command":
					listener = this.listener;
					if (listener != null) {
						listener.pause();
					}
					break;
				case "com.fenvinia.control.seekps_command":
					listener = this.listener;
					if (listener != null) {
						// A missing seek extra gives position 0.
						int param = intent.getIntExtra("get_param_seekps", 0);
                        listener.seek(param);
					}
					break;
				case "com.fenvinia.control.ipaddr":
					listener = this.listener;
					if (listener != null) {
						String param = intent.getStringExtra("get_param_ipaddr");
                        listener.setIpAddress(param);
					}
            	}
			}
		}
	}
}
