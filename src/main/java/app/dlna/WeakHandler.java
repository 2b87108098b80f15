/*
 * Handler on the main looper that forwards each message to a subclass together with a weakly held
 * target, so the handler does not keep the target reachable.
 */
package app.dlna;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {
	public final int mode;
	public final WeakReference target;
	
	// called for each message while the target is still reachable
	public abstract void handleMessage(Object target, Message msg);
	
	public WeakHandler(Object target, int mode) {
        super(Looper.getMainLooper());
		this.mode = mode;
		this.target = new WeakReference(target);
	}
	
	@Override
	public final void handleMessage(Message msg) {
        // Messages that arrive after the target is collected are dropped; exceptions from the
        // subclass are printed, not rethrown.
        Object referent = this.target.get();
        if (null != referent) {
            try {
				this.handleMessage(referent, msg);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

    }
}
