/*
 * Runs a cast receiver as a started service: it registers an event listener with the PlayerClient,
 * and every callback becomes a Message on a main-looper Handler keyed by the event type, so all
 * state changes run on the main thread. The handler branches set up the engine, show the pin and
 * play screens, and record the connected device in currentDevice. Local broadcasts go both ways:
 * CastActionReceiver takes discoverable, auth mode, disconnect, play and pause requests, and the
 * handler sends hide and network quality broadcasts out. Playback is reached from the event branch
 * and from the play broadcast, and starts only when playPending and the play screen's surface are
 * both ready.
 */
package com.hx.castsink

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hx.castsink.data.GlobalRepository
import com.hx.castsink.ui.huawei.HuaweiCastPinCodeActivity
import com.hx.castsink.ui.huawei.HuaweiCastPlayActivity
import com.umeng.analytics.MobclickAgent
import core.ConnectionState
import core.ScreenLock
import ext.startActivityByIntent
import logging.LogConfig
import com.huawei.castpluskit.AuthInfo
import com.huawei.castpluskit.HiSightCapability
import com.huawei.castpluskit.ProjectionDevice
import com.huawei.castpluskit.TrackControl
import com.huawei.castpluskit.DeviceInfo
import com.huawei.castpluskit.DisplayInfo
import com.huawei.castpluskit.PlayerClient
import com.huawei.castpluskit.Event
import com.huawei.castpluskit.ConnectRequestChoice
import com.huawei.castpluskit.IEventListener
import java.security.MessageDigest

/**
 * 华为共享服务
 */
class HuaweiCastService : Service() {
    /**
     * Each remote call below reads playerClient.remote again and skips the call when it is null,
     * so a request made before the engine is bound is dropped, not queued.
     */
    private val playerClient = PlayerClient.getInstance()

    /**
     * Holds the instance made in registerActionReceiver so that onDestroy can unregister that same
     * object.
     */
    private var receiver: CastActionReceiver? = null

    // 是否显示 pin 界面
    private var pinShown: Boolean = false
    // 是否等待开始播放
    private var playPending = false
    // 当前连接的设备
    private var currentDevice: ProjectionDevice? = null

    /**
     * Used only in the pin and play branches: it is acquired and its wake lock is released right
     * away.
     */
    private val screenLock = ScreenLock()

    /**
     * An inner class so it can reach the service, but each action is handed to a companion helper
     * with this@HuaweiCastService passed in; actions it does not know fall through the when with
     * no effect.
     */
    inner class CastActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val action = intent.action ?: return
            if (LogConfig.level <= 2) Log.i(TAG, "onReceive: $action")

            when(action) {
                // A missing extra counts as true, so a bare broadcast makes the device
                // discoverable.
                discoverableAction -> setDiscoverable(
                    this@HuaweiCastService,
                    intent.getBooleanExtra("discoverable", true)
                )
                // A missing extra counts as false, so the auth mode is refreshed without marking a
                // new password.
                modeChangeAction -> updateAuthMode(
                    this@HuaweiCastService,
                    intent.getBooleanExtra("isNewPwd", false)
                )
                disconnectAction -> {
                    // The analytics event is recorded before the attempt, so it is counted even
                    // when the disconnect fails.
                    track("cast_off")
                    val device = currentDevice
                    val remote = playerClient.remote
                    if (remote != null && device != null) {
                        try {
                            remote.disconnectDevice(device.id)
                            // Returning here skips the fallback log, which is reached only on a
                            // null remote, no current device, or a RemoteException.
                            return
                        } catch (e: RemoteException) {
                            Log.e("PlayerClient", "stop remote exception.")
                        }
                    }
                    Log.d("PlayerClient", "disconnect error.")
                }
                playAction -> {
                    startPlay(this@HuaweiCastService)
                }
                pauseAction -> pausePlay(this@HuaweiCastService)
            }
        }
    }

    /**
     * Holds the action names, the discoverable cache and the helpers; helpers take the service as
     * an argument because the companion has no instance of its own.
     */
    companion object CastServicePool {
        private const val TAG = "HuaweiCastService"
        /**
         * These vals are computed when the companion is first used, so App.instance must already
         * be set by then.
         */
        val discoverableAction: String = App.instance.packageName + ".action.SET_DISCOVERABLE"
        val modeChangeAction: String = App.instance.packageName + ".action.MODE_CHANGE"
        val hidePinAction: String = App.instance.packageName + ".action.HIDE_PIN"
        val hidePlayAction: String = App.instance.packageName + ".action.HIDE_PLAY"
        val networkQualityAction: String = App.instance.packageName + ".action.NETWORK_QUALITY"
        val disconnectAction: String = App.instance.packageName + ".action.DISCONNECT"
        val playAction: String = App.instance.packageName + ".action.PLAY"
        val pauseAction: String = App.instance.packageName + ".action.PAUSE"

        /**
         * Null means nothing was sent yet; null never equals a Boolean, so the first
         * setDiscoverable call always reaches the remote.
         */
        private var lastDiscoverable: Boolean? = null
        private var lastDiscoverableName: String? = null

        /**
         * Catches Throwable, so a failure in analytics is logged and never stops the caller.
         */
        private fun track(event: String) {
            try {
                MobclickAgent.onEvent(App.instance, event)
            } catch (e: Throwable) {
                if (LogConfig.level <= 3) Log.w("TrackUtil", Unit.toString(), e)
            }
        }

        private fun setDiscoverable(service: HuaweiCastService, discoverable: Boolean) {
            val deviceName = GlobalRepository.deviceName
            if (LogConfig.level <= 2) Log.i(
                TAG, "setDiscoverable: $discoverable, $deviceName," +
                    " $lastDiscoverable, $lastDiscoverableName")
            // The last name and flag live in the companion object, so they outlast a single
            // service instance. A call is sent only when the device name or the flag differs from
            // the last call that the remote took.
            if (lastDiscoverableName != deviceName || lastDiscoverable != discoverable) {
                // The MD5 of the current time in milliseconds is written as lowercase hex, two
                // characters per byte, giving 32 characters; a byte of -1 formats as "ff" and a
                // byte of 10 as "0a".
                val sourceText = System.currentTimeMillis().toString()
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(sourceText.toByteArray())
                val digest = md5.digest().joinToString("") { "%02x".format(it) }

                val config = DeviceInfo(deviceName, digest)
                val remote = service.playerClient.remote
                if (remote != null) {
                    try {
                        remote.setDiscoverable(discoverable, config)
                        // The cache is updated only after the remote accepts the call, so a null
                        // remote or a RemoteException leaves the old values and the next call
                        // tries again.
                        lastDiscoverableName = deviceName
                        lastDiscoverable = discoverable
                    } catch (e: RemoteException) {
                        Log.e("PlayerClient", "set discoverable error.")
                    }
                }
            }
        }

        private fun updateAuthMode(service: HuaweiCastService, isNewPwd: Boolean) {
            // While connected, the connected name is passed as the auth user name. Otherwise the
            // no-argument AuthInfo is used.
            if (ConnectionState.isConnected()) {
                service.setAuthMode(true, ConnectionState.connectedName(), isNewPwd)
            } else {
                service.setAuthMode(false, "", isNewPwd)
            }
        }

        /**
         * The guard makes the hide broadcast go out once per pin screen; pinShown is set true
         * again only by the pin branch of the handler.
         */
        private fun hidePinActivity(service: HuaweiCastService) {
            if (LogConfig.level <= 2) Log.i(TAG, "hidePinActivity: ${service.pinShown}")
            if (service.pinShown) {
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(Intent(hidePinAction))
                service.pinShown = false
            }
        }

        private fun startPlay(service: HuaweiCastService) {
            // 如果不是正在播放，或者 surface 没准备好，则直接返回
            if (LogConfig.level <= 2) Log.i(TAG, "startPlay: ${service.playPending}, ${HuaweiCastPlayActivity.isSurfaceReady}")
            // Both conditions must hold; when the surface is not ready yet, playPending stays true
            // so the later play broadcast can finish the start.
            if (service.playPending && HuaweiCastPlayActivity.isSurfaceReady) {
                // Returning here leaves playPending set, so a later call can still start once the
                // device and surface are present.
                val device = service.currentDevice ?: return
                val surfaceView = HuaweiCastPlayActivity.surfaceView ?: return

                if (LogConfig.level <= 2) Log.i(TAG, "realStartPlay")
                track("cast_play")

                val surface = surfaceView.holder.surface
                val surfaceRemote = service.playerClient.remote
                var surfaceSet = false
                // A failed or skipped surface set is only logged; the play request below is still
                // sent.
                if (surfaceRemote != null && surface != null) {
                    try {
                        surfaceRemote.setHiSightSurface(surface)
                        surfaceSet = true
                    } catch (e: RemoteException) {
                        Log.e("PlayerClient", "setHiSightSurface remote exception.")
                    }
                }
                if (!surfaceSet) {
                    Log.d("PlayerClient", "set surface error.")
                }

                val request = TrackControl(device.id, 255)
                val playRemote = service.playerClient.remote
                var played = false
                if (playRemote != null) {
                    try {
                        playRemote.play(request)
                        played = true
                    } catch (e: RemoteException) {
                        Log.e("PlayerClient", "play remote exception.")
                    }
                }
                if (!played) {
                    Log.e("PlayerClient", "play error")
                }

                // Cleared after the attempt whether play succeeded or not, so a failed start is
                // not retried until the handler sets the flag again.
                service.playPending = false
            }
        }

        /**
         * Sets the cast password picked on the password screen: six digits, zeros kept in front.
         * The running service applies it as the new password of the auth mode.
         */
        fun pickCode(code: Int) {
            // Example: 42 becomes "000042"; a value above 999999 keeps all its digits and so runs
            // longer than six.
            ConnectionState.password = "%06d".format(code)
            // The receiver maps this action to updateAuthMode with isNewPwd true, which applies
            // the stored password through the remote.
            LocalBroadcastManager.getInstance(App.instance)
                .sendBroadcast(Intent(modeChangeAction).putExtra("isNewPwd", true))
        }

        private fun pausePlay(service: HuaweiCastService) {
            if (LogConfig.level <= 2) Log.i(TAG, "pausePlay")
            // With no current device there is nothing to pause, and it returns without logging.
            val device = service.currentDevice ?: return

            // Built with the device id alone, unlike the two-argument request used for play.
            val request = TrackControl(device.id)
            val remote = service.playerClient.remote
            if (remote != null) {
                try {
                    remote.pause(request)
                    return
                } catch (e: RemoteException) {
                    Log.e("PlayerClient", "pause remote exception.")
                }
            }
            Log.e("PlayerClient", "pause error")
        }
    }

    /**
     * Binder callbacks arrive off the main thread; posting them to the main looper keeps the
     * fields and UI calls on one thread and in arrival order.
     */
    val callbackHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (LogConfig.level <= 2) Log.i(TAG, "callbackHandler: ${msg.what}")
            when (msg.what) {
                // Sets the capability first, then clears the discoverable cache and sends the
                // current discoverable flag and auth mode again.
                4001 -> {
                    setCapability()
                    // A new client may face a new engine: the last flag must not skip the call.
                    lastDiscoverable = null
                    setDiscoverable(this@HuaweiCastService, ConnectionState.isDiscoverable())
                    updateAuthMode(this@HuaweiCastService, false)
                }
                // Hides the pin screen if it is shown and always sends the hide broadcast for the
                // play screen.
                4004 -> {
                    track("cast_off")
                    hidePinActivity(this@HuaweiCastService)

                    if (LogConfig.level <= 2) Log.i(TAG, "hidePlayActivity")
                    LocalBroadcastManager.getInstance(App.instance)
                        .sendBroadcast(Intent(hidePlayAction))
                }
                // pinShown is set before obj is checked, so it is true even when the branch
                // returns early.
                4010 -> {
                    track("screenmira_receive")
                    screenLock.acquire(App.instance)
                    // The keyguard is re-enabled only on API level 28 and below.
                    if (Build.VERSION.SDK_INT <= 28) {
                        screenLock.keyguardLock.reenableKeyguard()
                    }
                    screenLock.wakeLock.release()
                    pinShown = true

                    val displayInfo = msg.obj as? DisplayInfo
                    if (displayInfo == null) {
                        if (LogConfig.level <= 2) Log.i(TAG, "displayInfo is null.")
                        return
                    }

                    val device = displayInfo.device
                    val code = displayInfo.pinCode
                    val name = displayInfo.device.name
                    // The pin screen is opened before the connect choice is sent back to the
                    // remote.
                    showPinActivity(code, name)

                    val sinkSettings = ConnectRequestChoice(device)
                    val remote = playerClient.remote
                    if (remote != null) {
                        try {
                            remote.setConnectRequestChooseResult(sinkSettings)
                        } catch (e: RemoteException) {
                            Log.e("PlayerClient", "setConnectRequestChooseResult error.")
                        }
                    }
                    // The device is stored even when the remote was null or the choice call
                    // failed.
                    currentDevice = device
                }
                4011 -> {
                    hidePinActivity(this@HuaweiCastService)
                }
                // Hides the pin screen and wakes the display in the same way as the pin branch,
                // then records the device and opens the play screen.
                4012 -> {
                    hidePinActivity(this@HuaweiCastService)
                    screenLock.acquire(App.instance)
                    if (Build.VERSION.SDK_INT <= 28) {
                        screenLock.keyguardLock.reenableKeyguard()
                    }
                    screenLock.wakeLock.release()

                    val displayInfo = msg.obj as? DisplayInfo
                    if (displayInfo == null) {
                        if (LogConfig.level <= 2) Log.i(TAG, "displayInfo is null.")
                        return
                    }

                    val device = displayInfo.device
                    currentDevice = device

                    if (LogConfig.level <= 2) Log.i(TAG, "showPlayActivity")
                    try {
                        // Any error while starting the activity is logged and not rethrown, so the
                        // handler keeps running.
                        this@HuaweiCastService.startActivityByIntent {
                            setClass(this@HuaweiCastService, HuaweiCastPlayActivity::class.java)
                        }
                    } catch (e: Throwable) {
                        if (LogConfig.level <= 3) Log.w("ContextExt", "startActivityByType", e)
                    }
                }
                4006 -> {
                    // The flag is set before startPlay so that, if the surface is not ready yet,
                    // the play broadcast can start playback later.
                    playPending = true
                    startPlay(this@HuaweiCastService)
                }
                4013 -> {
                    val displayInfo = msg.obj as? DisplayInfo
                    if (displayInfo == null) {
                        if (LogConfig.level <= 2) Log.i(TAG, "displayInfo is null.")
                        return
                    }

                    // Sent to the screens under the extra key "networkQuality"; this service does
                    // not keep the value.
                    val networkQuality = displayInfo.networkQuality
                    if (LogConfig.level <= 2) Log.i(TAG, "network quality update: $networkQuality")

                    // Sent through LocalBroadcastManager, like the hide actions.
                    LocalBroadcastManager.getInstance(App.instance).sendBroadcast(Intent(networkQualityAction).apply {
                        putExtra("networkQuality", networkQuality)
                    })
                }
            }
        }
    }

    /**
     * Opened from the service context, with the code and the device name passed as the extras
     * "pinCode" and "deviceName".
     */
    private fun showPinActivity(code: String, name: String) {
        if (LogConfig.level <= 2) Log.i(TAG, "showPinActivity")
        try {
            startActivityByIntent {
                setClass(this@HuaweiCastService, HuaweiCastPinCodeActivity::class.java)
                putExtra("pinCode", code)
                putExtra("deviceName", name)
            }
        } catch (e: Throwable) {
            if (LogConfig.level <= 3) Log.w("ContextExt", "startActivityByType", e)
        }
    }

    private fun setCapability() {
        if (LogConfig.level <= 2) Log.i(TAG, "setCapability")

        // Fixed values are sent on each call; it is called only from the handler branch that also
        // sends discoverable and auth mode.
        val configParams = HiSightCapability()
        configParams.timeout = 30
        configParams.mode = 2

        val remote = playerClient.remote
        if (remote != null) {
            try {
                remote.setCapability(configParams)
            } catch (e: RemoteException) {
                Log.e("PlayerClient", "set capability remote exception")
            }
        }
    }

    /**
     * Both methods only post to callbackHandler and return true, so no work is done on the binder
     * thread.
     */
    private val callback = object : IEventListener.Stub() {
        override fun onDisplayEvent(type: Int, displayInfo: DisplayInfo): Boolean {
            // Display changes and player events share one `what` code space. Events carry a
            // Event as obj, so branches that cast obj to DisplayInfo return early for them.
            callbackHandler.obtainMessage().apply {
                what = type
                obj = displayInfo
            }.sendToTarget()
            return true
        }

        override fun onEvent(event: Event): Boolean {
            callbackHandler.obtainMessage().apply {
                what = event.type
                this.obj = event
            }.sendToTarget()
            return true
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (LogConfig.level <= 2) Log.i(TAG, "Service onCreate")
        // The receiver is registered first, and the callback is registered before init; a
        // Throwable in any step is logged and the steps after it are skipped.
        try {
            registerActionReceiver()
            playerClient.registerCallback(callback)
            playerClient.init(application)
        } catch (e: Throwable) {
            if (LogConfig.level <= 3) Log.w(TAG, Unit.toString(), e)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Tears down in the reverse order of onCreate, then calls startService on this class again; a
     * failure at any point is logged and the rest is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (LogConfig.level <= 2) Log.i(TAG, "Service onDestroy")
        try {
            receiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
            receiver = null
            playerClient.unregisterCallback(callback)
            playerClient.deinit()

            startService(Intent(this, HuaweiCastService::class.java))
        } catch (e: Throwable) {
            if (LogConfig.level <= 3) Log.w(TAG, Unit.toString(), e)
        }
    }

    /**
     * Only the five request actions are in the filter; the hide and network quality actions are
     * sent by this service, not received.
     */
    private fun registerActionReceiver() {
        val receiver = CastActionReceiver()
        val filter = IntentFilter()
        filter.addAction(discoverableAction)
        filter.addAction(modeChangeAction)
        filter.addAction(disconnectAction)
        filter.addAction(playAction)
        filter.addAction(pauseAction)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        this.receiver = receiver
    }

    private fun setAuthMode(hasAuth: Boolean, userName: String, updateNewPwd: Boolean) {
        // With auth off, the no-argument AuthInfo is used, so userName and updateNewPwd are
        // ignored.
        val config = if (hasAuth) AuthInfo(userName, updateNewPwd) else AuthInfo()
        val remote = playerClient.remote
        // ret is the remote's result, or false when the remote is null or throws; it is only
        // logged.
        val ret = if (remote != null) {
            try {
                remote.setAuthMode(config)
            } catch (e: RemoteException) {
                Log.e("PlayerClient", "set discoverable error.")
                false
            }
        } else {
            false
        }
        if (LogConfig.level <= 2) Log.i(TAG, "setAuthMode: $hasAuth, $userName, $ret")
    }
}
