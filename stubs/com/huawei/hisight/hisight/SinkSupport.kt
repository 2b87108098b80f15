// Stand-in for the HiSight sink library's support pieces: device store, log, messenger, context.
package com.huawei.hisight.hisight

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.Log
import com.huawei.castpluskit.ProjectionDevice

/** The devices connected to the sink; guarded by its own monitor. */
class DeviceStore {
    @JvmField
    val devices = mutableListOf<ProjectionDevice>()

    @Synchronized
    fun findDevice(id: String): ProjectionDevice? = devices.firstOrNull { it.id == id }

    @Synchronized
    fun add(device: ProjectionDevice) {
        if (findDevice(device.id) == null) devices.add(device)
    }

    @Synchronized
    fun remove(device: ProjectionDevice) = devices.remove(device)
}

object SinkLog {
    @JvmStatic fun i(tag: String, msg: String) = Log.i(tag, msg)
    @JvmStatic fun d(tag: String, msg: String) = Log.d(tag, msg)
    @JvmStatic fun e(tag: String, msg: String) = Log.e(tag, msg)
}

/** The engine's message handler; null while no engine runs. Read and set under this class's lock. */
object SinkMessenger {
    const val MSG_STOP_DISCOVERY = 2
    const val MSG_QUIT = 4

    @JvmField
    var handler: Handler? = null
}

object AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var context: Context? = null
}
