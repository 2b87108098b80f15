/*
 * Writes debug, error, info and warning messages to the Android log under one fixed tag, prefixing
 * each with the caller's thread id and source position. All four level methods build their message
 * the same way through callerLocation and differ only in which Log call they make.
 */
package app.dlna;

import android.util.Log;

public final class DlnaLogger {
    // "[threadId: file:line]" of the first caller outside Thread and this class
    public final String callerLocation() {
        for (final StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (!element.isNativeMethod() 
            		&& !element.getClassName().equals(Thread.class.getName())
                    && !element.getClassName().equals(DlnaLogger.class.getName()))
                return 
                    new StringBuilder()
                        .append("[")
                        .append(Thread.currentThread().getId())
                        .append(": ")
                        .append(element.getFileName())
                        .append(":")
                        .append(element.getLineNumber())
                        .append("]")
                        .toString();
        }
        // Reached only if every frame was skipped; callers then log the bare message.
        return null;
    }

    public final String tag;

    public DlnaLogger() {
        this.tag = "DLNA-J";
    }

    public final void debug(final Object obj) {
        String message;
        final String location = callerLocation();
        if (location == null) {
            // Without a location the message is obj.toString(), so a null obj throws here, while
            // the prefixed branch would append "null".
            message = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(location);
            builder.append(" - ");
            builder.append(obj);
            message = builder.toString();
        }
        Log.d(tag, message);
    }

    public final void error(final Object obj) {
        String message;
        final String location = callerLocation();
        if (location == null) {
            message = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(location);
            builder.append(" - ");
            builder.append(obj);
            message = builder.toString();
        }
        Log.e(tag, message);
    }

    public final void info(final Object obj) {
        String message;
        final String location = callerLocation();
        if (location == null) {
            message = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(location);
            builder.append(" - ");
            builder.append(obj);
            message = builder.toString();
        }
        Log.i(tag, message);
    }

    public final void warn(final Object obj) {
        String message;
        final String location = callerLocation();
        if (location == null) {
            message = obj.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(location);
            builder.append(" - ");
            builder.append(obj);
            message = builder.toString();
        }
        Log.w(tag, message);
    }
}
