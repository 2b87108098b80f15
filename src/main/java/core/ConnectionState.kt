package core

import settings.AppSettings

/**
 * The Huawei cast's connection settings: the cast password that phones connect with, and whether
 * the receiver is discoverable.
 */
object ConnectionState {
    private const val KEY_PASSWORD = "hw_cast_pwd"

    /** The six-digit cast password picked on the password screen; empty while none is set. */
    var password: String
        get() = AppSettings.store.sharedPreferences.getString(KEY_PASSWORD, "") ?: ""
        set(value) = AppSettings.store.putString(KEY_PASSWORD, value)

    /** True once a cast password is set: phones then connect with it instead of a fresh PIN. */
    fun isConnected(): Boolean = password.isNotEmpty()

    /** The name the auth mode is set under: the cast password. */
    fun connectedName(): String = password

    /** Discoverable while the Huawei cast switch (hw_cast_switch) is on. */
    fun isDiscoverable(): Boolean = AppSettings.isDiscoverable()
}
