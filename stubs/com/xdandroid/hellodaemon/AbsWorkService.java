// Stand-in for the HelloDaemon keep-alive library's AbsWorkService: a plain Service that runs the subclass's hooks, without the keep-alive tricks.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {
    /** True when the work must not run; the service then stops the work and itself. */
    public abstract boolean e();

    /** Starts the work. */
    public abstract void f();

    /** Stops the work. */
    public abstract void g();

    /** The library's other hooks (binding, kill notices); this stand-in does not call them. */
    public abstract void a();

    public abstract void b();

    public abstract void c();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (e()) {
            g();
            stopSelf();
            return START_NOT_STICKY;
        }
        f();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
