/*
 * Pairs a Handler with a message code. Both are final, so one target always answers to the same
 * handler and what.
 */
package app.dlna;

import android.os.Handler;

/**
 * Delivers a loaded image as message what, with the Drawable or null as obj, to handler.
 */
public final class HandlerTarget implements ImageLoadCallback {
    public final Handler handler;
    public final int what;

    public HandlerTarget(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }
}
