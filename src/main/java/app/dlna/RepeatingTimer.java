/*
 * Posts a message with code messageWhat to handler at a fixed period, from the thread of a
 * java.util.Timer. start schedules a TickTask, with the first tick at once, and stop cancels it.
 */
package app.dlna;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RepeatingTimer {

    public final Timer timer;

    public TickTask task;

    public Handler handler;

    public int messageWhat;

    public int periodMillis = 1000;

    public RepeatingTimer() {
        timer = new Timer();
    }

    public final void start() {
        // A second start while running does nothing. periodMillis is read only here, so changing
        // it takes effect at the next start after a stop.
        if (task == null) {
            task = new TickTask();
            timer.schedule(task, 0L, periodMillis);
        }
    }

    public final void stop() {
        if (task != null) {
            // Only the task is cancelled and the Timer is kept, so a later start schedules on the
            // same Timer.
            task.cancel();
            task = null;
        }
    }

    public final class TickTask extends TimerTask {
        public TickTask() {
        }

        @Override
        public final void run() {
            Handler handler = RepeatingTimer.this.handler;
            // While handler is null, ticks are dropped.
            if (handler != null) {
                handler.obtainMessage(messageWhat).sendToTarget();
            }
        }
    }

}
