/*
 * Delivers received broadcasts to a target held only weakly, so a registered receiver doesn't keep
 * the target reachable. Once the target is collected, intents are dropped silently. Subclasses
 * implement dispatch to act on the live target.
 */
package app.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public abstract class WeakCallbackReceiver extends BroadcastReceiver {
    public final WeakReference targetRef;
    public final int kind;

    public abstract void dispatch(Object target, Intent intent);

    public WeakCallbackReceiver(Object target, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.targetRef = new WeakReference(target);
        } else {
            this.targetRef = new WeakReference(target);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Every kind value follows the same steps, so kind has no effect on delivery.
        switch (this.kind) {
            case 0:
            {
                // Reading the reference once into a local keeps the target strongly held between
                // the null check and dispatch, so it cannot be collected in between.
                Object target = this.targetRef.get();
                if (target != null) {
                    this.dispatch(target, intent);
                }

            }
            break;
            default:

            {
                Object target = this.targetRef.get();
                if (target != null) {
                    this.dispatch(target, intent);
                }
            }
            break;
        }
    }
}
