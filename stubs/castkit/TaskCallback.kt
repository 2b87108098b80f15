// Stand-in for the Huawei castkit binder interfaces between the castkit client and the sink service.
package castkit

import android.os.Binder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface

/** What the sink reports to a registered client. Each returns whether the client handled it. */
interface TaskCallback {
    fun onDisplayChanged(type: Int, displayInfo: DisplayInfo): Boolean
    fun onEvent(event: PlayerEvent): Boolean

    abstract class Stub : Binder(), TaskCallback
}

/** The sink service's binder: what a client may ask of the projection engine. */
interface ITaskBinder {
    fun registerCallback(callback: TaskCallback?): Boolean
    fun unregisterCallback(callback: TaskCallback?): Boolean
    fun setDiscoverable(enable: Boolean, config: DiscoverConfig?): Boolean
    fun setAuthMode(authMode: AuthMode?): Boolean
    fun setConfigParams(configParams: ConfigParams?): Boolean
    fun setSinkSettings(settings: SinkSettings?): Boolean
    fun setHiSightSurface(surface: Surface?): Boolean
    fun play(deviceRequest: DeviceRequest?): Boolean
    fun pause(deviceRequest: DeviceRequest?): Boolean
    fun disconnectDevice(id: String?): Boolean
    fun isRemoteControlSupported(): Boolean
    fun sendKeyEvent(event: KeyEvent?): Boolean
    fun sendMotionEvent(event: MotionEvent?): Boolean
    fun sendRemoteControl(clientId: Int, keyCode: Int): Boolean

    abstract class TaskBinderStub : Binder(), ITaskBinder
}
