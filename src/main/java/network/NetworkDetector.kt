/*
 * Two stateless reads of system services: a code for the active connection and the name of the
 * connected Wi-Fi. Both use deprecated platform calls, so each method suppresses the warning.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

/**
 * Reads the current network: its code for GlobalRepository and the Wi-Fi name.
 */
object NetworkDetector {

    /** -1 when not connected, 1 cellular, 2 Wi-Fi, 9 Ethernet, else the connection's type. */
    @Suppress("DEPRECATION")
    fun getNetInfo(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // With no active network, or one that is not yet connected, the result is -1 and the type
        // is never read.
        if (info == null || !info.isConnected) return -1
        return when (info.type) {
            ConnectivityManager.TYPE_MOBILE -> 1
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_ETHERNET -> 9
            else -> info.type
        }
    }

    /**
     * The connected Wi-Fi's name without its quotes, or null when it is hidden (without the
     * location permission the system answers "<unknown ssid>").
     */
    @Suppress("DEPRECATION")
    fun getWifiSsid(context: Context): String? {
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The system reports the name inside double quotes, so "Home" with its quotes comes back
        // as Home.
        val ssid = manager.connectionInfo?.ssid?.removeSurrounding("\"")
        // An empty name is treated like a hidden one and also gives null.
        return ssid?.takeIf { it.isNotEmpty() && it != "<unknown ssid>" }
    }
}
