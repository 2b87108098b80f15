package settings

import android.content.Context
import com.hx.castsink.App
import util.PrefStore

/**
 * The app's settings over its one preferences store.
 */
object AppSettings {
    val store: PrefStore by lazy {
        PrefStore(App.instance.getSharedPreferences("castsink_settings", Context.MODE_PRIVATE))
    }

    /** The Huawei cast switch; on until the user turns it off. */
    fun isHwCastEnabled(): Boolean = store.sharedPreferences.getBoolean("hw_cast_switch", true)

    /** The receiver is discoverable to Huawei phones while the cast switch is on. */
    fun isDiscoverable(): Boolean = isHwCastEnabled()
}
