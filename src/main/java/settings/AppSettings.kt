package settings

import android.content.Context
import com.hx.castsink.App
import com.hx.castsink.R
import util.PrefStore

/**
 * The app's settings over its one preferences store.
 */
object AppSettings {
    /** Read from the current application each time, so it always reflects the app's own file. */
    val store: PrefStore
        get() = PrefStore(App.instance.getSharedPreferences("castsink_settings", Context.MODE_PRIVATE))

    /** The Huawei cast switch; on until the user turns it off. */
    fun isHwCastEnabled(): Boolean = store.sharedPreferences.getBoolean("hw_cast_switch", true)

    /** The receiver is discoverable to Huawei phones while the cast switch is on. */
    fun isDiscoverable(): Boolean = isHwCastEnabled()

    /** This device's own name, the first of the preset device names. */
    fun defaultDeviceName(): String = App.instance.getString(R.string.device_name_gys)

    /** The update server's base address: server_base_url when set, else the app's default. */
    fun serverBaseUrl(): String = store.sharedPreferences.getString("server_base_url", null)
        ?: App.instance.getString(R.string.server_base_url)
}
