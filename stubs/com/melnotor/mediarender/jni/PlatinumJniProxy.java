// Stand-in for the native Platinum DLNA media renderer's JNI entry: keeps the renderer's plain state and the events reported back to control points.
package com.melnotor.mediarender.jni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlatinumJniProxy {
    public static volatile boolean started;
    public static volatile String friendlyName;
    public static volatile String uuid;
    /** Each GENA event as {cmd, value, data}, in the order reported. */
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    private PlatinumJniProxy() {
    }

    public static synchronized void startMediaRender(String name, String id) {
        friendlyName = name;
        uuid = id;
        started = true;
    }

    public static synchronized void stopMediaRender() {
        started = false;
    }

    public static void responseGenaEvent(int cmd, String value, String data) {
        events.add(new String[]{String.valueOf(cmd), value, data});
    }
}
