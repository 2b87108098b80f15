package app.dlna;

import android.util.Log;

/**
 * Writes every message to the Android log under one fixed tag, prefixed with the caller's thread
 * id and source position when one can be found.
 */
public final class DlnaLogger {
    // "[threadId: file:line]" of the first caller outside Thread and this class
    public final String callerLocation() {
        // Native frames and frames of Thread and this class are skipped, so the first remaining
        // frame is the code that called debug, info, warn or error, e.g. "[12: Foo.java:40]".
        for (final StackTraceElement element2 : Thread.currentThread().getStackTrace()) {
            if (!element2.isNativeMethod() 
            		&& !element2.getClassName().equals(Thread.class.getName())
                    && !element2.getClassName().equals(DlnaLogger.class.getName()))
                return 
                    new StringBuilder()
                        .append("[")
                        .append(Thread.currentThread().getId())
                        .append(": ")
                        .append(element2.getFileName())
                        .append(":")
                        .append(element2.getLineNumber())
                        .append("]")
                        .toString();
        }
        // Reached only when every frame was skipped; callers then log the message without a
        // prefix.
        return null;
    }

    /**
     * The same tag is used for all four levels, so one log filter on "DLNA-J" catches them all.
     */
    public final String tag;

    public DlnaLogger() {
        this.tag = "DLNA-J";
    }

    public final void debug(final Object obj) {
        String stringBuilder;
        final String str = callerLocation();
        // Without a prefix, obj.toString() throws on null. With a prefix, a null obj is appended
        // as the text "null".
        if (str == null) {
            stringBuilder = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(str);
            builder.append(" - ");
            builder.append(obj);
            stringBuilder = builder.toString();
        }
        Log.d(tag, stringBuilder);
    }

    public final void error(final Object obj) {
        String stringBuilder;
        final String str = callerLocation();
        if (str == null) {
            stringBuilder = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(str);
            builder.append(" - ");
            builder.append(obj);
            stringBuilder = builder.toString();
        }
        Log.e(tag, stringBuilder);
    }

    public final void info(final Object obj) {
        String stringBuilder;
        final String str = callerLocation();
        if (str == null) {
            stringBuilder = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(str);
            builder.append(" - ");
            builder.append(obj);
            stringBuilder = builder.toString();
        }
        Log.i(tag, stringBuilder);
    }

    public final void warn(final Object obj) {
        String stringBuilder;
        final String str = callerLocation();
        if (str == null) {
            stringBuilder = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(str);
            builder.append(" - ");
            builder.append(obj);
            stringBuilder = builder.toString();
        }
        Log.w(tag, stringBuilder);
    }
}
