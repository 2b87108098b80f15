/*
 * Exercises the cast engine under Robolectric. startCastEngine boots DaemonService, which is
 * expected to start GysCastService, and awaitRenderer polls the PlatinumJniProxy test double until
 * the renderer runs under a given name. The tests check four things: the renderer waits for a
 * connected network, it keeps its persisted UUID across a rename, the daemon starts nothing
 * without the stored agreement flag, and the player error listener turns errors into retry and
 * stop-retry local broadcasts. AppSettings, CastServer and PlatinumJniProxy live across tests, so
 * each test resets the state it relies on.
 */
package com.android.cast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import castserver.CastServer
import com.hx.castsink.content.DaemonService
import com.melnotor.mediarender.jni.PlatinumJniProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkInfo
import playback.PlayerManager
import settings.AppSettings

/** Starts the cast engine as Android does: DaemonService, then the GysCastService it asks for. */
fun startCastEngine(name: String = "客厅电视", awaitRenderer: Boolean = true): ServiceController<GysCastService> {
    val app = RuntimeEnvironment.getApplication()
    AppSettings.store.edit(true) { it.putBoolean("allow_agreement", true) }
    CastServer.instance.setDeviceName(name)
    // Clears the proxy's started flag and event log so a renderer left from an earlier test cannot
    // satisfy awaitRenderer.
    PlatinumJniProxy.started = false
    PlatinumJniProxy.events.clear()
    Robolectric.buildService(DaemonService::class.java).create().startCommand(0, 1)
    // The intent that DaemonService queued with startService is reused to build GysCastService, so
    // the engine receives the same intent Android would hand it.
    val engine = Robolectric.buildService(GysCastService::class.java, shadowOf(app).nextStartedService)
    engine.create().startCommand(0, 1)
    if (awaitRenderer) awaitRenderer(name)
    return engine
}

/**
 * Polls up to 250 times with 20 ms sleeps, about five seconds, and returns as soon as the renderer
 * runs under exactly that name. A running renderer that still has an older name keeps the loop
 * waiting.
 */
fun awaitRenderer(name: String) {
    repeat(250) {
        if (PlatinumJniProxy.started && PlatinumJniProxy.friendlyName == name) return
        Thread.sleep(20)
    }
    fail("renderer not running as $name")
}

@RunWith(RobolectricTestRunner::class)
class GysCastServiceTest {
    /**
     * Nullable so stopEngine destroys only an engine that the test actually built.
     */
    private var engine: ServiceController<GysCastService>? = null

    @After
    fun stopEngine() {
        engine?.destroy()
    }

    @Test
    fun rendererStartsOnceNetworkIsUpAndRestartsOnRename() {
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        // Installs a shadow NetworkInfo for one network type; the info reports connected only for
        // the CONNECTED state.
        fun network(type: Int, state: NetworkInfo.DetailedState) = connectivity.setNetworkInfo(
            type, ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED))
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.DISCONNECTED)
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED)
        engine = startCastEngine(awaitRenderer = false)
        // Gives a renderer that would wrongly start without a network time to do so before the
        // assertion.
        Thread.sleep(400)
        assertFalse(PlatinumJniProxy.started)

        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED)
        engine!!.get().renderer.wakeUp() // the renderer's minute re-check
        awaitRenderer("客厅电视")
        val uuid = PlatinumJniProxy.uuid
        // The renderer's UUID must already be persisted under dlna_uuid once the renderer is up.
        assertEquals(uuid, AppSettings.store.sharedPreferences.getString("dlna_uuid", null))

        CastServer.instance.setDeviceName("卧室电视")
        awaitRenderer("卧室电视")
        // Renaming restarts the renderer under the new name but with the same UUID.
        assertEquals(uuid, PlatinumJniProxy.uuid)
    }

    @Test
    fun daemonStopsWithoutAgreement() {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.store.edit(true) { it.putBoolean("allow_agreement", false) }
        Robolectric.buildService(DaemonService::class.java).create().startCommand(0, 1)
        // With the agreement flag false, DaemonService queues no start of GysCastService.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun firstErrorOfUrlAsksRetryThenStop() {
        val app = RuntimeEnvironment.getApplication()
        val received = mutableListOf<String>()
        val filter = IntentFilter(GysCastService.ACTION_RETRY).apply { addAction(GysCastService.ACTION_STOP_RETRY) }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.action + " " + intent.getStringExtra("retry_url")
            }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
        // The service is only created, not started: creation alone installs PlayerManager's error
        // listener.
        engine = Robolectric.buildService(GysCastService::class.java).create()
        val listener = PlayerManager.instance.errorListener!!
        listener.onError(-2, "http://a")
        listener.onError(1, "http://a")
        listener.onError(1, "http://b")
        listener.onError(1, null)
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver is removed.
        shadowOf(Looper.getMainLooper()).idle()
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        assertEquals(
            listOf(
                "${GysCastService.ACTION_RETRY} http://a",
                "${GysCastService.ACTION_STOP_RETRY} http://a",
                "${GysCastService.ACTION_RETRY} http://b",
                "${GysCastService.ACTION_STOP_RETRY} null",
            ),
            received,
        )
    }
}
