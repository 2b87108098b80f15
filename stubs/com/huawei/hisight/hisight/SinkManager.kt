// Stand-in for the HiSight projection engine: keeps each client's settings and the connected devices.
package com.huawei.hisight.hisight

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import castkit.AuthMode
import castkit.ConfigParams
import castkit.Device
import castkit.DiscoverConfig
import castkit.DisplayInfo
import castkit.SinkSettings
import castkit.TaskCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SinkManager(private val context: Context, val deviceStore: DeviceStore) {

    /** What one client, by its pid, has set. */
    class Client {
        val callbacks = CopyOnWriteArrayList<TaskCallback>()
        var discoverable = false
        var discoverConfig: DiscoverConfig? = null
        var authMode: AuthMode? = null
        var configParams: ConfigParams? = null
        var surface: Surface? = null
        /** The device that plays on this client's surface; null while paused or stopped. */
        var playing: Device? = null
        /** Key, motion and remote-control input sent on to the playing device, in order. */
        val input = mutableListOf<Any>()
    }

    data class RemoteKey(val clientId: Int, val keyCode: Int, val x: Int, val y: Int)

    val clients = ConcurrentHashMap<Int, Client>()
    var sinkSettings: SinkSettings? = null
        private set

    init {
        synchronized(SinkMessenger::class.java) {
            SinkMessenger.handler = Handler(Looper.getMainLooper()) { msg ->
                when (msg.what) {
                    SinkMessenger.MSG_STOP_DISCOVERY -> clients.values.forEach { it.discoverable = false }
                    SinkMessenger.MSG_QUIT -> synchronized(SinkMessenger::class.java) { SinkMessenger.handler = null }
                }
                true
            }
        }
    }

    fun client(pid: Int): Client = clients.getOrPut(pid) { Client() }

    fun registerCallback(pid: Int, callback: TaskCallback) = client(pid).callbacks.addIfAbsent(callback)

    fun unregisterCallback(pid: Int, callback: TaskCallback) = clients[pid]?.callbacks?.remove(callback) == true

    fun setDiscoverable(pid: Int, enable: Boolean, config: DiscoverConfig?): Boolean {
        client(pid).apply { discoverable = enable; discoverConfig = config }
        return true
    }

    fun setAuthMode(pid: Int, authMode: AuthMode?): Boolean {
        client(pid).authMode = authMode
        return true
    }

    fun setConfigParams(pid: Int, configParams: ConfigParams?): Boolean {
        client(pid).configParams = configParams
        return true
    }

    /** Accepts the device's connect request: from now on it is a connected device. */
    fun setSinkSettings(settings: SinkSettings?): Boolean {
        settings ?: return false
        sinkSettings = settings
        deviceStore.add(settings.device)
        return true
    }

    fun setSurface(pid: Int, surface: Surface): Boolean {
        client(pid).surface = surface
        return true
    }

    fun play(pid: Int, device: Device): Boolean {
        if (deviceStore.findDevice(device.id) == null) return false
        client(pid).playing = device
        return true
    }

    fun pause(pid: Int, device: Device): Boolean {
        val client = client(pid)
        if (client.playing?.id != device.id) return false
        client.playing = null
        return true
    }

    /** Drops the device and tells every client it is gone (4004). */
    fun disconnect(pid: Int, device: Device): Boolean {
        if (!deviceStore.remove(device)) return false
        clients.values.forEach { if (it.playing?.id == device.id) it.playing = null }
        notifyDisplay(DISCONNECTED, DisplayInfo(device))
        return true
    }

    /** Remote control goes to a playing device only. */
    fun supportsRemoteControl(pid: Int) = clients[pid]?.playing != null

    fun sendKeyEvent(pid: Int, event: KeyEvent) = sendInput(pid, event)

    fun sendMotionEvent(pid: Int, event: MotionEvent) = sendInput(pid, event)

    fun sendRemoteControl(pid: Int, clientId: Int, keyCode: Int, x: Int, y: Int) =
        sendInput(pid, RemoteKey(clientId, keyCode, x, y))

    private fun sendInput(pid: Int, input: Any): Boolean {
        if (!supportsRemoteControl(pid)) return false
        client(pid).input.add(input)
        return true
    }

    /** Reports a display change to every registered callback of every client. */
    fun notifyDisplay(type: Int, info: DisplayInfo) {
        clients.values.forEach { client -> client.callbacks.forEach { it.onDisplayChanged(type, info) } }
    }

    fun release() {
        clients.clear()
        sinkSettings = null
    }

    companion object {
        const val DISCONNECTED = 4004
    }
}
