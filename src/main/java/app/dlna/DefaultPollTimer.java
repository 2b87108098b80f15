/*
 * A RepeatingTimer whose ticks fire once every 1000 milliseconds.
 */
package app.dlna;

import android.content.Context;

public final class DefaultPollTimer extends RepeatingTimer {
    public DefaultPollTimer(Context context) {
        periodMillis = 1000;
    }
}
