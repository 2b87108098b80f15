/*
 * Holds process-wide cast state in a lazily built singleton; App calls init at start-up.
 */
package castserver

import android.app.Application
import common.CastManager

/**
 * The cast module's entry: it holds the application the cast engines run in and the device name
 * they announce.
 */
class CastServer private constructor() {
    var application: Application? = null
        private set

    var deviceName: String? = null
        private set

    fun init(application: Application) {
        this.application = application
    }

    /** Also renames the running DLNA renderer: it stops and starts again with the new name. */
    fun setDeviceName(name: String) {
        // With no running service the name is only stored; GysCastService reads deviceName when it
        // later starts the renderer.
        deviceName = name
        CastManager.instance.service?.rename(name)
    }

    companion object {
        val instance: CastServer by lazy { CastServer() }
    }
}
