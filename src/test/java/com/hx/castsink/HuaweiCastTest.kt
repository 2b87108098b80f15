/*
 * Tests the Huawei cast flow under Robolectric against the PlayerSinkService test double. Its
 * SinkManager acts as the phone side and fires connect, PIN, playback-ready, network and
 * disconnect events, while HuaweiCastService binds to it and opens the PIN and play screens. Setup
 * registers the sink's binder with the shadow application so the bind succeeds, and every screen a
 * test builds is kept in screens for teardown. Helpers advance the main looper 50 ms after each
 * step so posted callbacks run, and they drive the play screen's fake SurfaceHolder.
 */
package com.hx.castsink

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.castpluskit.ProjectionDevice
import com.huawei.castpluskit.TrackControl
import com.huawei.castpluskit.ITaskBinder
import com.huawei.hisight.hisight.SinkManager
import com.huawei.hisight.service.PlayerSinkService
import com.hx.castsink.ui.huawei.HuaweiCastPinCodeActivity
import com.hx.castsink.ui.huawei.HuaweiCastPlayActivity
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import com.hx.castsink.ui.settings.CastSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HuaweiCastTest {
    private val app = RuntimeEnvironment.getApplication()
    private val phone = ProjectionDevice("phone-1", "Mate 60")
    private lateinit var sinkService: ServiceController<PlayerSinkService>
    private lateinit var cast: ServiceController<HuaweiCastService>
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * Both properties are read through the service on every access; client requires exactly one
     * registered client and throws otherwise.
     */
    private val engine: SinkManager get() = sinkService.get().sinkManager
    private val client: SinkManager.Client get() = engine.clients.values.single()

    @Before
    fun startCast() {
        sinkService = Robolectric.buildService(PlayerSinkService::class.java).create()
        // Without this mapping, the shadow application would not hand HuaweiCastService the sink's
        // binder when it binds.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlayerSinkService::class.java), sinkService.get().onBind(Intent())
        )
        cast = Robolectric.buildService(HuaweiCastService::class.java).create()
        // Runs the posted service connection and the client setup it triggers.
        idle()
    }

    @After
    fun stopCast() {
        // A surface left ready is destroyed before the screens close; the main looper then drains
        // their teardown before the services are destroyed.
        if (HuaweiCastPlayActivity.isSurfaceReady) surface { surfaceDestroyed(it) }
        screens.forEach { it.close() }
        idle()
        cast.destroy()
        sinkService.destroy()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    /** Opens the screen that the cast service started last. */
    private inline fun <reified T : Activity> started(): T {
        // Fails unless the last queued activity start targets T.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return open(T::class.java, intent)
    }

    private fun surface(event: SurfaceHolder.Callback.(SurfaceHolder) -> Unit) {
        val holder = shadowOf(HuaweiCastPlayActivity.surfaceView).fakeSurfaceHolder
        // Iterates over a copy so a callback that unregisters itself does not disturb the loop,
        // then idles so posted work runs.
        holder.callbacks.toList().forEach { it.event(holder) }
        idle()
    }

    private fun connect(): HuaweiCastPinCodeActivity {
        // The engine accepts the connect request and posts the PIN screen, which started() then
        // builds.
        assertTrue(engine.requestConnect(phone, "123456"))
        idle()
        return started()
    }

    @Test
    fun phoneConnectingShowsPinScreenWithDigitsAndName() {
        // The client-ready event (4001) set the engine up: capability, discoverable, PIN auth.
        assertEquals(30, client.configParams!!.timeout)
        assertTrue(client.discoverable)
        assertNull(client.authMode!!.password)
        val pin = connect()
        val ids = listOf(R.id.tvPin1, R.id.tvPin2, R.id.tvPin3, R.id.tvPin4, R.id.tvPin5, R.id.tvPin6)
        // Each PIN digit sits in its own view, in order.
        assertEquals("123456", ids.joinToString("") { pin.findViewById<TextView>(it).text })
        assertEquals("Mate 60", pin.findViewById<TextView>(R.id.tvDeviceName).text.toString())
        assertSame(phone, engine.deviceStore.findDevice(phone.id))
        // A wrong PIN ends the PIN stage without a connection (4011).
        assertFalse(engine.enterPin(phone, "654321"))
        idle()
        assertTrue(pin.isFinishing)
        // No play screen is queued after the failed PIN.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun pinScreenClosesOnBlankPinAndShowsAShortOne() {
        fun pin(code: String) = open(HuaweiCastPinCodeActivity::class.java,
            Intent(app, HuaweiCastPinCodeActivity::class.java).putExtra("pinCode", code))
        // A blank PIN closes the screen at once; a short one fills the leading slots and leaves
        // the rest empty.
        assertTrue(pin(" ").isFinishing)
        val short = pin("12")
        assertFalse(short.isFinishing)
        assertEquals("2", short.findViewById<TextView>(R.id.tvPin2).text.toString())
        assertEquals("", short.findViewById<TextView>(R.id.tvPin3).text.toString())
    }

    @Test
    fun playScreenOpensWhenConnectedAndPlaysOnceSurfaceIsReady() {
        val pin = connect()
        assertTrue(engine.enterPin(phone, "123456"))
        idle()
        assertTrue(pin.isFinishing)
        started<HuaweiCastPlayActivity>()
        engine.playbackReady()
        idle()
        // Playback ready alone does not start playing while there is no surface.
        assertNull(client.playing)
        surface { surfaceCreated(it) }
        assertEquals(phone.id, client.playing!!.id)
        // Destroying the surface stops playback again.
        surface { surfaceDestroyed(it) }
        assertNull(client.playing)
        // The other order: the surface first, then the phone's 4006.
        surface { surfaceCreated(it) }
        assertNull(client.playing)
        engine.playbackReady()
        idle()
        assertEquals(phone.id, client.playing!!.id)
    }

    @Test
    fun phoneDisconnectingClosesPinAndPlayScreens() {
        val pin = connect()
        // Both screens that are open when the phone disconnects must finish.
        val play = open(HuaweiCastPlayActivity::class.java)
        engine.phoneDisconnects(phone)
        idle()
        assertTrue(pin.isFinishing)
        assertTrue(play.isFinishing)
    }

    @Test
    fun leavingPlayScreenDisconnectsThePhone() {
        connect()
        assertTrue(engine.enterPin(phone, "123456"))
        idle()
        started<HuaweiCastPlayActivity>()
        // Pausing and stopping the play screen disconnects the phone, so the device store forgets
        // it.
        screens.last().pause().stop()
        idle()
        assertNull(engine.deviceStore.findDevice(phone.id))
    }

    @Test
    fun badNetworkShowsTipOnPlayScreen() {
        open(HuaweiCastPlayActivity::class.java)
        // A negative quality value triggers the network tip toast on the play screen.
        engine.changeNetworkQuality(phone, -1)
        idle()
        assertEquals(app.getString(R.string.network_bad_tip), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Clicks keypad cells by adapter position; these tests rely on position N entering digit N,
     * and idle after each click.
     */
    private fun HuaweiPwdActivity.press(vararg digits: Int) = digits.forEach {
        binding.numberGrid.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        idle()
    }

    private fun HuaweiPwdActivity.slot(index: Int): View =
        binding.inputGrid.findViewHolderForAdapterPosition(index)!!.itemView

    @Test
    fun passwordPadDeleteBackAndConfirmSetTheAuthMode() {
        val pwd = open(HuaweiPwdActivity::class.java)
        pwd.press(1, 2, 9)
        assertEquals(listOf("1", "2", "9", ""), (0..3).map { pwd.slot(it).findViewById<TextView>(R.id.text).text.toString() })
        // After three digits, the fourth slot's effect view holds focus.
        assertSame(pwd.slot(3).findViewById<View>(R.id.anim_effect), pwd.focusedView)
        pwd.binding.deleteButton.performClick()
        // Delete removes the 9 and system back removes the 2, leaving only the 1 with focus on
        // slot 1.
        pwd.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("", pwd.slot(1).findViewById<TextView>(R.id.text).text.toString())
        assertSame(pwd.slot(1).findViewById<View>(R.id.anim_effect), pwd.focusedView)
        pwd.press(2, 3, 4, 5, 6)
        // Confirming six digits sends them as a new password in the client's auth mode.
        pwd.binding.confirmButton.performClick()
        idle()
        assertEquals("123456", client.authMode!!.password)
        assertTrue(client.authMode!!.isNewPwd)
    }

    @Test
    fun passwordOfZerosIsSentAndBackClosesAnEmptyPad() {
        val pwd = open(HuaweiPwdActivity::class.java)
        pwd.press(0, 0, 0, 0, 0, 0)
        pwd.binding.confirmButton.performClick()
        idle()
        assertEquals("000000", client.authMode!!.password)
        val empty = open(HuaweiPwdActivity::class.java)
        // Back on a pad with no digits closes the screen.
        empty.onBackPressedDispatcher.onBackPressed()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun castTabSwitchTurnsDiscoverableOffAndOpensPasswordScreen() {
        val host = open(FragmentActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CastSettingsFragment()).commitNow()
        // Tapping the switch row turns off discoverability and unchecks the switch; tapping the
        // password text then queues HuaweiPwdActivity.
        host.findViewById<View>(R.id.hwCastSwitchLayout).performClick()
        idle()
        assertFalse(client.discoverable)
        assertFalse(host.findViewById<CompoundButton>(R.id.hwCastSwitch).isChecked)
        host.findViewById<View>(R.id.hwCastPwdText).performClick()
        assertEquals(HuaweiPwdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun binderRefusesUnknownDeviceInvalidSurfaceNullCallbackAndUnplayedRemoteControl() {
        val binder = sinkService.get().onBind(Intent()) as ITaskBinder
        // Before any phone connects, the binder refuses null callbacks, unknown or empty track
        // ids, unknown device ids, null or released surfaces, and key or remote-control input.
        assertFalse(binder.registerCallback(null) || binder.unregisterCallback(null))
        assertFalse(binder.play(TrackControl("unknown")) || binder.play(TrackControl("")))
        assertFalse(binder.pause(TrackControl("unknown")) || binder.disconnectDevice("unknown"))
        assertFalse(binder.setHiSightSurface(null))
        assertFalse(binder.setHiSightSurface(Surface(SurfaceTexture(0)).apply { release() }))
        val key = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)
        assertFalse(binder.sendKeyEvent(key) || binder.sendRemoteControl(1, KeyEvent.KEYCODE_DPAD_UP))
        connect()
        // After connect, before any PIN is entered, play for the phone's id and key events
        // succeed.
        assertTrue(binder.play(TrackControl(phone.id)))
        assertTrue(binder.sendKeyEvent(key))
    }
}
