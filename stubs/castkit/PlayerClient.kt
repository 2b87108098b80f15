// Stand-in for the Huawei castkit client: binds the app's PlayerSinkService and calls its binder.
package castkit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.Surface
import com.huawei.hisight.service.PlayerSinkService
import java.util.concurrent.CopyOnWriteArrayList

class PlayerClient private constructor() {
    object Holder {
        val instance = PlayerClient()
    }

    /** The sink service's binder under the client's call names; null while not bound. */
    class Remote(private val binder: ITaskBinder) {
        fun setCapability(params: ConfigParams) = binder.setConfigParams(params)
        fun setDiscoverable(enable: Boolean, config: DiscoverConfig) = binder.setDiscoverable(enable, config)
        fun setAuthMode(authMode: AuthMode) = binder.setAuthMode(authMode)
        fun setConnectRequestChooseResult(settings: SinkSettings) = binder.setSinkSettings(settings)
        fun setHiSightSurface(surface: Surface) = binder.setHiSightSurface(surface)
        fun play(request: DeviceRequest) = binder.play(request)
        fun pause(request: DeviceRequest) = binder.pause(request)
        fun stop(id: String) = binder.disconnectDevice(id)
    }

    var remote: Remote? = null
        private set
    private var binder: ITaskBinder? = null
    private var context: Context? = null
    private val callbacks = CopyOnWriteArrayList<TaskCallback>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val taskBinder = service as? ITaskBinder ?: return
            callbacks.forEach { taskBinder.registerCallback(it) }
            binder = taskBinder
            remote = Remote(taskBinder)
            // The client is ready: each callback hears it before any call of the sink's own.
            callbacks.forEach { it.onEvent(PlayerEvent(EVENT_CLIENT_READY)) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            remote = null
        }
    }

    fun addCallback(callback: TaskCallback) {
        if (callbacks.addIfAbsent(callback)) binder?.registerCallback(callback)
    }

    fun removeCallback(callback: TaskCallback) {
        if (callbacks.remove(callback)) binder?.unregisterCallback(callback)
    }

    /** Binds the sink service; the callbacks are registered with it once it is connected. */
    fun init(context: Context) {
        if (this.context != null) return
        this.context = context
        context.bindService(Intent(context, PlayerSinkService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    fun release() {
        val bound = context ?: return
        context = null
        binder = null
        remote = null
        bound.unbindService(connection)
    }

    companion object {
        const val EVENT_CLIENT_READY = 4001
    }
}
