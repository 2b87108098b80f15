/*
 * Keeps process-wide state for the sink app: the current network as a labelled flow, the device
 * name, the home tab table and the upgrade query. Integer network codes pushed into networkEvents
 * are mapped on the repository's own main-thread scope into LoadState values with a localized
 * label, and shared so new collectors get the latest one. On first access the object registers a
 * connectivity receiver and, on a background thread, emits the current network code and loads the
 * stored device name. changeDeviceName writes the name to storage, the cast server and a local
 * broadcast before updating the state that deviceNameFlow exposes.
 */
package com.hx.castsink.data

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import castserver.CastServer
import com.hx.castsink.App
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.R
import com.hx.castsink.data.model.HomeTab
import app.udf.DeviceName
import com.hx.castsink.api.ApiResult
import com.hx.castsink.data.model.UpgradeAM
import entity.HomeTabData
import entity.LoadState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import logging.LogConfig
import network.NetworkDetector
import network.NetworkModule
import prefs.DeviceNameIdEdit
import receiver.NetworkChangeReceiver
import settings.AppSettings

object GlobalRepository {
    private class RepositoryScope : CoroutineScope {
        /**
         * SupervisorJob keeps one failed child from cancelling the scope's other coroutines;
         * Main.immediate runs work at once when already on the main thread.
         */
        private val context = SupervisorJob() + Dispatchers.Main.immediate
        override val coroutineContext: CoroutineContext get() = context
    }

    private val scope = RepositoryScope()

    /**
     * -1 网络未连接
     * 1 蜂窝
     * 2 wifi
     * 9 以太网
     */
    internal val networkEvents = MutableSharedFlow<Int>(
        replay = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Each code becomes a LoadState holding the code and a label; Eagerly sharing starts the
     * mapping when the object is created, and new collectors receive only the latest value.
     */
    val networkInfoFlow = networkEvents.map { value: Int ->
        val app = App.instanceHolder.instance
        when (value) {
            9 -> {
                LoadState(
                    value,
                    getStringOrDefault(app, R.string.cast_network_ether, "有线网络")
                )
            }

            1 -> {
                LoadState(
                    value,
                    getStringOrDefault(app, R.string.cast_network_cellular, "手机网络")
                )
            }

            2 -> {
                try {
                    // For Wi-Fi the label is the SSID, with a resource string used when the lookup
                    // gives null or empty.
                    val name: String? = NetworkDetector.getWifiSsid(app)
                    LoadState(
                        value,
                        if (name.isNullOrEmpty()) {
                            getStringOrDefault(
                                app,
                                R.string.cast_network_unknown_ssid,
                                "<unknown ssid>"
                            )
                        } else {
                            name
                        }
                    )
                } catch (t: Throwable) {
                    // Any failure in the SSID lookup still yields a Wi-Fi state, labelled with the
                    // literal text instead of the resource.
                    t.printStackTrace()
                    LoadState(value, "<unknown ssid>")
                }
            }

            -1 -> {
                LoadState(
                    value,
                    getStringOrDefault(app, R.string.cast_network_unavailable, "网络未连接")
                )
            }

            else -> {
                // Codes other than -1, 1, 2 and 9, for example 0, get the generic other-network
                // label.
                LoadState(
                    value,
                    getStringOrDefault(app, R.string.cast_network_other, "其他网络")
                )
            }
        }
    }.shareIn(
        scope,
        SharingStarted.Eagerly,
        1
    )

    /**
     * 获取当前设置的设备名称状态
     */
    private val deviceNameState = MutableStateFlow<String?>("")


    /**
     * Runs on first access to the object, so App.instanceHolder.instance must already be set.
     */
    init {
        App.instanceHolder.instance.registerReceiver(
            NetworkChangeReceiver(),
            createFilter()
        )
        // The lookups run off the main thread; the network code is emitted first, then the stored
        // name replaces the empty start value.
        scope.launch(Dispatchers.Default) {
            val netInfo = NetworkDetector.getNetInfo(App.instanceHolder.instance)
            networkEvents.emit(netInfo)
            deviceNameState.emit(DeviceName.get().getDeviceName())
        }
    }

    private fun createFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        return intentFilter
    }


    val deviceName: String?
        get() {
            // While the state is still empty, for instance before the init coroutine has loaded
            // it, the name is read from storage instead.
            val value = deviceNameState.value
            return if (value.isNullOrEmpty()) {
                DeviceName.get().getDeviceName()
            } else {
                value
            }
        }


    /**
     * Saves the name and its entry id, then pushes the name to the cast server, then broadcasts
     * the discoverable flag, and only at the end updates deviceNameState.
     */
    fun changeDeviceName(
        name: String,
        nameEntryId: Int
    ) {
        DeviceName.get().setDeviceName(name)
        AppSettings.store.edit(true, DeviceNameIdEdit(nameEntryId))
        // Each outside call sits in its own try, so a failure there is only logged and the later
        // steps still run.
        try {
            CastServer.instance.setDeviceName(name)
        } catch (t: Throwable) {
            // Logs only when the configured level is 3 or lower.
            if (3 >= LogConfig.level) {
                Log.w("CastUtil", "changeDeviceName1", t)
            }
        }
        try {
            val intent = Intent(HuaweiCastService.discoverableAction)
            intent.putExtra("discoverable", AppSettings.isDiscoverable())
            LocalBroadcastManager.getInstance(App.instanceHolder.instance)
                .sendBroadcast(intent)
        } catch (t: Throwable) {
            if (3 >= LogConfig.level) {
                Log.w("CastUtil", "changeDeviceName2", t)
            }
        }
        // Set last, so deviceNameFlow collectors see the new name only after the writes above have
        // been attempted.
        deviceNameState.value = name
    }


    /**
     * Any failure while reading the resource, such as a missing id, returns def instead of
     * throwing.
     */
    private fun getStringOrDefault(context: Context, resId: Int, def: String): String {
        return try {
            context.getString(resId) ?: def
        } catch (t: Throwable) {
            def
        }
    }

    val deviceNameFlow = deviceNameState

    /**
     * Built once on first read; linkedMapOf keeps the VOD, LIVE, IPTV, APPLE, CAST order when
     * iterating. Only VOD and LIVE list feature icons, five each.
     */
    val homeTabs: Map<HomeTab, HomeTabData> by lazy {
        linkedMapOf(
            HomeTab.VOD to HomeTabData(
                R.string.home_card_title_vod,
                R.drawable.bg_tab_icon_white,
                R.string.tutorial_step_tip2_prefix,
                R.drawable.bg_item_card_vod_title,
                listOf(
                    R.drawable.ic_feature_pp_cast,
                    R.drawable.ic_feature_photo_cast,
                    R.drawable.ic_feature_threescreen_cast,
                    R.drawable.ic_feature_cctv_cast,
                    R.drawable.ic_feature_star_cast,
                )
            ),
            HomeTab.LIVE to HomeTabData(
                R.string.home_card_title_live,
                R.drawable.bg_tab_icon_white,
                R.string.tutorial_step_tip2_prefix,
                R.drawable.bg_item_card_live_title,
                listOf(
                    R.drawable.ic_feature_ppbox_cast,
                    R.drawable.ic_feature_url_cast,
                    R.drawable.ic_feature_file_cast,
                    R.drawable.ic_feature_music_cast,
                    R.drawable.ic_feature_playlist_cast,
                )
            ),
            HomeTab.IPTV to HomeTabData(
                R.string.home_card_title_iptv,
                R.drawable.bg_tab_icon_white,
                R.string.tutorial_step_tip2_prefix,
                R.drawable.bg_item_card_live_title,
                emptyList()
            ),
            HomeTab.APPLE to HomeTabData(
                R.string.home_card_title_apple,
                R.drawable.bg_tab_icon_transparency,
                R.string.tutorial_step_tip2_prefix2,
                R.drawable.bg_item_card_apple_title,
                emptyList()
            ),
            HomeTab.CAST to HomeTabData(
                R.string.home_card_title_cast,
                R.drawable.bg_tab_icon_wisdom,
                R.string.tutorial_step_tip2_prefix2,
                R.drawable.bg_item_card_cast_title,
                emptyList()
            ),
        )
    }

    /**
     * Asks the update server whether a newer release of this app exists; data is null when it
     * has none to offer.
     */
    suspend fun fetchUpgradeInfo(): ApiResult<UpgradeAM?> {
        val app = App.instanceHolder.instance
        // The version code comes from the deprecated int field widened to Long; the ApiResult is
        // returned unchecked, so callers choose checkOrThrow or checkOrNull.
        @Suppress("DEPRECATION")
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toLong()
        return NetworkModule.apiService.value.fetchUpgrade(app.packageName, versionCode)
    }
}
