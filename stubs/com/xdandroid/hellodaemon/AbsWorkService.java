// Stand-in for the HelloDaemon keep-alive library's AbsWorkService: a plain Service that runs the subclass's hooks, without the keep-alive tricks.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {
    /** True when the work must not run; the service then stops the work and itself. */
    public abstract boolean shouldStopService();

    /** Starts the work. */
    public abstract void startWork();

    /** Stops the work. */
    public abstract void stopWork();

    /** The library's other hooks (binding, kill notices); this stand-in does not call them. */
    public abstract void a();

    public abstract void b();

    public abstract void c();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (shouldStopService()) {
            stopWork();
            stopSelf();
            return START_NOT_STICKY;
        }
        startWork();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
