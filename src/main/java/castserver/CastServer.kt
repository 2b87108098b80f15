package castserver

import android.app.Application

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

    fun setDeviceName(name: String) {
        deviceName = name
    }

    companion object {
        val instance: CastServer by lazy { CastServer() }
    }
}
