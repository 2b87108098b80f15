// Stand-in for the native Platinum DLNA media renderer's JNI entry: keeps the renderer's plain state and the events reported back to control points; its far side lets a run act as a control point on the network.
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

    /** The control point's actions as the renderer hands them to Java: value and data per action. */
    public static final int SET_AV_TRANSPORT_URI = 1, PLAY = 2, PAUSE = 3, SEEK = 4, STOP = 5;

    /** The Java side the renderer calls back into with each action. */
    public interface ActionListener {
        void onAction(int action, String value, String data);
    }

    public static volatile ActionListener actionListener;

    private PlatinumJniProxy() {
    }

    // The far side: a control point on the network. An action reaches Java only while the renderer runs.

    public static void setAVTransportURI(String uri, String didlMetadata) {
        action(SET_AV_TRANSPORT_URI, uri, didlMetadata);
    }

    public static void play() {
        action(PLAY, null, null);
    }

    public static void pause() {
        action(PAUSE, null, null);
    }

    /** target is a REL_TIME such as 00:01:30. */
    public static void seek(String target) {
        action(SEEK, target, null);
    }

    public static void stop() {
        action(STOP, null, null);
    }

    private static void action(int action, String value, String data) {
        ActionListener listener = actionListener;
        if (started && listener != null) {
            listener.onAction(action, value, data);
        }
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
