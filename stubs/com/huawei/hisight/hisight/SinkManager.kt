// Stand-in for the HiSight projection engine: keeps each client's settings and the connected devices,
// and lets a run act as the phone on the far side (requestConnect, enterPin, playbackReady,
// changeNetworkQuality, phoneDisconnects).
package com.huawei.hisight.hisight

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import com.huawei.castpluskit.AuthInfo
import com.huawei.castpluskit.HiSightCapability
import com.huawei.castpluskit.ProjectionDevice
import com.huawei.castpluskit.DeviceInfo
import com.huawei.castpluskit.DisplayInfo
import com.huawei.castpluskit.Event
import com.huawei.castpluskit.ConnectRequestChoice
import com.huawei.castpluskit.IEventListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SinkManager(private val context: Context, val deviceStore: DeviceStore) {

    /** What one client, by its pid, has set. */
    class Client {
        val callbacks = CopyOnWriteArrayList<IEventListener>()
        var discoverable = false
        var discoverConfig: DeviceInfo? = null
        var authMode: AuthInfo? = null
        var configParams: HiSightCapability? = null
        var surface: Surface? = null
        /** The device that plays on this client's surface; null while paused or stopped. */
        var playing: ProjectionDevice? = null
        /** Key, motion and remote-control input sent on to the playing device, in order. */
        val input = mutableListOf<Any>()
    }

    data class RemoteKey(val clientId: Int, val keyCode: Int, val x: Int, val y: Int)

    val clients = ConcurrentHashMap<Int, Client>()
    var sinkSettings: ConnectRequestChoice? = null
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

    fun registerCallback(pid: Int, callback: IEventListener) = client(pid).callbacks.addIfAbsent(callback)

    fun unregisterCallback(pid: Int, callback: IEventListener) = clients[pid]?.callbacks?.remove(callback) == true

    fun setDiscoverable(pid: Int, enable: Boolean, config: DeviceInfo?): Boolean {
        client(pid).apply { discoverable = enable; discoverConfig = config }
        return true
    }

    fun setAuthMode(pid: Int, authMode: AuthInfo?): Boolean {
        client(pid).authMode = authMode
        return true
    }

    fun setConfigParams(pid: Int, configParams: HiSightCapability?): Boolean {
        client(pid).configParams = configParams
        return true
    }

    /** Accepts the device's connect request: from now on it is a connected device. */
    fun setSinkSettings(settings: ConnectRequestChoice?): Boolean {
        settings ?: return false
        sinkSettings = settings
        deviceStore.add(settings.device)
        return true
    }

    fun setSurface(pid: Int, surface: Surface): Boolean {
        client(pid).surface = surface
        return true
    }

    fun play(pid: Int, device: ProjectionDevice): Boolean {
        if (deviceStore.findDevice(device.id) == null) return false
        client(pid).playing = device
        return true
    }

    fun pause(pid: Int, device: ProjectionDevice): Boolean {
        val client = client(pid)
        if (client.playing?.id != device.id) return false
        client.playing = null
        return true
    }

    /** Drops the device and tells every client it is gone (4004). */
    fun disconnect(pid: Int, device: ProjectionDevice): Boolean {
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
        clients.values.forEach { client -> client.callbacks.forEach { it.onDisplayEvent(type, info) } }
    }

    // The far side: what a phone does, reported to the clients as the display and event codes.

    /** The PIN each phone was shown with its connect request, by device id. */
    private val shownPins = ConcurrentHashMap<String, String>()

    /** A phone asks to connect, showing [pinCode] (4010); only a discoverable receiver hears it. */
    fun requestConnect(device: ProjectionDevice, pinCode: String): Boolean {
        if (clients.values.none { it.discoverable }) return false
        shownPins[device.id] = pinCode
        notifyDisplay(CONNECT_REQUEST, DisplayInfo(device, pinCode))
        return true
    }

    /**
     * The phone's user enters [pin], ending the PIN stage: the shown PIN for an accepted device
     * connects it (4012); else the device is dropped and the stage is only over (4011).
     */
    fun enterPin(device: ProjectionDevice, pin: String): Boolean {
        val connected = shownPins.remove(device.id) == pin && deviceStore.findDevice(device.id) != null
        if (!connected) deviceStore.findDevice(device.id)?.let { deviceStore.remove(it) }
        notifyDisplay(if (connected) CONNECTED else PIN_OVER, DisplayInfo(device))
        return connected
    }

    /** The phone's stream is ready to play (4006). */
    fun playbackReady() = clients.values.forEach { client ->
        client.callbacks.forEach { it.onEvent(Event(PLAYBACK_READY)) }
    }

    /** The phone reports the network quality (4013); -1 is bad. */
    fun changeNetworkQuality(device: ProjectionDevice, quality: Int) =
        notifyDisplay(NETWORK_QUALITY, DisplayInfo(device, networkQuality = quality))

    /** The phone ends the projection: the device is dropped and the clients hear 4004. */
    fun phoneDisconnects(device: ProjectionDevice) = disconnect(0, device)

    fun release() {
        clients.clear()
        sinkSettings = null
        shownPins.clear()
    }

    companion object {
        const val DISCONNECTED = 4004
        const val PLAYBACK_READY = 4006
        const val CONNECT_REQUEST = 4010
        const val PIN_OVER = 4011
        const val CONNECTED = 4012
        const val NETWORK_QUALITY = 4013
    }
}
