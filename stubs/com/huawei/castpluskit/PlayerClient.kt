// Stand-in for the Huawei cast kit (CastPlus Kit) client: binds the app's PlayerSinkService and calls its binder.
package com.huawei.castpluskit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.Surface
import com.huawei.hisight.service.PlayerSinkService
import java.util.concurrent.CopyOnWriteArrayList

class PlayerClient private constructor() {

    /** The sink service's binder under the client's call names; null while not bound. */
    class Remote(private val binder: ITaskBinder) {
        fun setCapability(params: HiSightCapability) = binder.setConfigParams(params)
        fun setDiscoverable(enable: Boolean, config: DeviceInfo) = binder.setDiscoverable(enable, config)
        fun setAuthMode(authMode: AuthInfo) = binder.setAuthMode(authMode)
        fun setConnectRequestChooseResult(settings: ConnectRequestChoice) = binder.setSinkSettings(settings)
        fun setHiSightSurface(surface: Surface) = binder.setHiSightSurface(surface)
        fun play(request: TrackControl) = binder.play(request)
        fun pause(request: TrackControl) = binder.pause(request)
        fun disconnectDevice(id: String) = binder.disconnectDevice(id)
    }

    var remote: Remote? = null
        private set
    private var binder: ITaskBinder? = null
    private var context: Context? = null
    private val callbacks = CopyOnWriteArrayList<IEventListener>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val taskBinder = service as? ITaskBinder ?: return
            callbacks.forEach { taskBinder.registerCallback(it) }
            binder = taskBinder
            remote = Remote(taskBinder)
            // The client is ready: each callback hears it before any call of the sink's own.
            callbacks.forEach { it.onEvent(Event(EVENT_ID_SERVICE_BIND_SUCCESS)) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            remote = null
        }
    }

    fun registerCallback(callback: IEventListener) {
        if (callbacks.addIfAbsent(callback)) binder?.registerCallback(callback)
    }

    fun unregisterCallback(callback: IEventListener) {
        if (callbacks.remove(callback)) binder?.unregisterCallback(callback)
    }

    /** Binds the sink service; the callbacks are registered with it once it is connected. */
    fun init(context: Context) {
        if (this.context != null) return
        this.context = context
        context.bindService(Intent(context, PlayerSinkService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    fun deinit() {
        val bound = context ?: return
        context = null
        binder = null
        remote = null
        bound.unbindService(connection)
    }

    companion object {
        const val EVENT_ID_SERVICE_BIND_SUCCESS = 4001

        private val instance = PlayerClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
