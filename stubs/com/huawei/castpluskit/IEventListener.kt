// Stand-in for the Huawei cast kit (CastPlus Kit) binder interfaces between its client and the sink service.
package com.huawei.castpluskit

import android.os.Binder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface

/** What the sink reports to a registered client. Each returns whether the client handled it. */
interface IEventListener {
    fun onDisplayEvent(type: Int, displayInfo: DisplayInfo): Boolean
    fun onEvent(event: Event): Boolean

    abstract class Stub : Binder(), IEventListener
}

/** The sink service's binder: what a client may ask of the projection engine. */
interface ITaskBinder {
    fun registerCallback(callback: IEventListener?): Boolean
    fun unregisterCallback(callback: IEventListener?): Boolean
    fun setDiscoverable(enable: Boolean, config: DeviceInfo?): Boolean
    fun setAuthMode(authMode: AuthInfo?): Boolean
    fun setConfigParams(configParams: HiSightCapability?): Boolean
    fun setSinkSettings(settings: ConnectRequestChoice?): Boolean
    fun setHiSightSurface(surface: Surface?): Boolean
    fun play(deviceRequest: TrackControl?): Boolean
    fun pause(deviceRequest: TrackControl?): Boolean
    fun disconnectDevice(id: String?): Boolean
    fun isRemoteControlSupported(): Boolean
    fun sendKeyEvent(event: KeyEvent?): Boolean
    fun sendMotionEvent(event: MotionEvent?): Boolean
    fun sendRemoteControl(clientId: Int, keyCode: Int): Boolean

    abstract class TaskBinderStub : Binder(), ITaskBinder
}
