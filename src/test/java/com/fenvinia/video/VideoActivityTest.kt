/*
 * Drives VideoActivity end to end under Robolectric. EngineService.open starts the activity, and
 * the test builds it from that queued intent. Engine commands such as pause, seek, play, stop and
 * metadata must then reach the video view, its controller and the remote-control listener.
 * ShadowMediaPlayer stands in for playback, with media info registered per URL, and idle advances
 * the main looper clock to run delayed work such as timeouts and auto-hide. Transport states are
 * read from PlatinumJniProxy events; setup resets CastConfig's player mode and teardown clears
 * PlayerManager's error listener.
 */
package com.fenvinia.video

import com.hd.player.core.IjkVideoView
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.dlna.ToastHelper
import app.player.control.TabItems
import cast.CastConfig
import com.android.cast.GysCastService
import com.android.cast.R
import com.fenvinia.engine.EngineService
import com.melnotor.mediarender.jni.PlatinumJniProxy
import common.RemoteControl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.ErrorListener
import playback.PlayerManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var cast: ServiceController<GysCastService>
    private lateinit var engine: EngineService
    private var player: ActivityController<VideoActivity>? = null
    /**
     * Sixty seconds of media that takes 1000 ms to prepare in the shadow player; tests change this
     * shared instance to inject errors or stalls.
     */
    private val media = ShadowMediaPlayer.MediaInfo(60_000, 1000)

    @Before
    fun startEngines() {
        // The shadow player can only play a data source whose media info was registered
        // beforehand.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media)
        PlatinumJniProxy.events.clear()
        CastConfig.instance.playerMode = 0
        // GysCastService is only created; its creation installs the PlayerManager error listener
        // that one test wraps.
        cast = Robolectric.buildService(GysCastService::class.java).create()
        engine = Robolectric.buildService(EngineService::class.java).create().startCommand(0, 1).get()
    }

    @After
    fun stopEngines() {
        player?.pause()?.stop()
        cast.destroy()
        // PlayerManager.instance lives across tests, so the listener installed by this test's
        // service is cleared here.
        PlayerManager.instance.errorListener = null
    }

    private fun open(url: String = URL, title: String = "Movie"): ActivityController<VideoActivity> {
        engine.open(url, title)
        // The activity is built from the intent the engine queued, and kept in player so teardown
        // pauses and stops it.
        return Robolectric.buildActivity(VideoActivity::class.java, shadowOf(app).nextStartedActivity).create().also { player = it }
    }

    /**
     * Advances the main looper clock by ms and runs everything that falls due; with no argument it
     * runs only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Keeps only proxy events whose first field is "258" and returns their second field, the state
     * names the tests compare against.
     */
    private fun states() = PlatinumJniProxy.events.filter { it[0] == "258" }.map { it[1] }

    @Test
    fun senderMediaOpensAndPlaysWithItsTitle() {
        // Starts with mode 7; the assertions below expect playback on player 0 with the mode reset
        // to 0.
        CastConfig.instance.playerMode = 7
        val controller = open()
        val activity = controller.get()
        assertEquals("Movie", activity.loadingTitle.text.toString())
        assertEquals(View.VISIBLE, activity.loadingLayout.visibility)
        controller.start().resume().visible()
        assertEquals(View.GONE, activity.loadingLayout.visibility)
        assertEquals(IjkVideoView.STATE_PLAYING, activity.videoView.currentState)
        assertEquals(0, activity.videoView.player)
        assertEquals(0, CastConfig.instance.playerMode)
        // Default controller indexes: speed 2, decoder 0, ratio 0.
        assertEquals(listOf(2, 0, 0), listOf(activity.videoController.speedIndex, activity.videoController.decoderIndex, activity.videoController.ratioIndex))
        assertEquals(listOf("TRANSITIONING", "PLAYING"), states())
        CastConfig.instance.playerMode = 2
        engine.open(URL2, "Second")
        // Media info for the second URL is registered before newIntent hands that URL to the
        // activity.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), media)
        controller.newIntent(shadowOf(app).nextStartedActivity)
        assertEquals("Second", activity.loadingTitle.text.toString())
        // One second covers the 1000 ms preparation delay; with mode 2 the view ends up on player
        // 3.
        idle(1000)
        assertEquals(listOf(3, IjkVideoView.STATE_PLAYING), listOf(activity.videoView.player, activity.videoView.currentState))
    }

    @Test
    fun pauseSeekAndStopCommandsAct() {
        val activity = open().start().resume().visible().get()
        val real = activity.remoteControl.listener
        val heard = mutableListOf<Any?>()
        // Delegates to the real listener and overrides only the three commands it records; .let {}
        // turns add's Boolean result into Unit.
        activity.remoteControl.listener = object : RemoteControl.CastListener by real {
            override fun onTextCommand(text: String?) = heard.add(text).let { }
            override fun onDataCommand(data: ByteArray?) = heard.add(data?.size).let { }
            override fun onStatusCommand(status: String?) = heard.add(status).let { }
        }
        engine.pause()
        idle()
        assertEquals(IjkVideoView.STATE_PAUSED, activity.videoView.currentState)
        // Pausing from the sender also brings up the on-screen controller.
        assertTrue(activity.videoController.controllerVisible)
        engine.seek(30_000)
        engine.play()
        engine.metadata("<title>Movie</title>")
        engine.cover(ByteArray(3))
        engine.ipAddress("192.0.2.7")
        idle()
        assertEquals(listOf("<title>Movie</title>", 3, "192.0.2.7"), heard)
        // The seek to 30_000 ms shows as position 30 after dividing by 1000.
        assertEquals(listOf(IjkVideoView.STATE_PLAYING, 30), listOf(activity.videoView.currentState, activity.videoView.currentPosition / 1000))
        assertEquals(listOf("TRANSITIONING", "PLAYING", "PAUSED_PLAYBACK", "PLAYING"), states())
        engine.stop(1)
        // After stop, the activity finishes between 1400 and 1500 ms later: it is not finishing at
        // 1400 ms, and it is finishing by 1500 ms.
        idle(1400)
        assertFalse(activity.isFinishing)
        idle(100)
        assertTrue(activity.isFinishing)
    }

    /**
     * Sends a full press, key down then key up, for each code and advances 400 ms after each one.
     */
    private fun VideoActivity.press(vararg codes: Int) = codes.forEach {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        idle(400)
    }

    @Test
    fun gridEdgeKeysMoveBetweenPanels() {
        val activity = open().start().resume().visible().get()
        val mc = activity.videoController
        activity.press(KeyEvent.KEYCODE_MENU)
        assertTrue(mc.controllerVisible && mc.playPanel.seekView.isFocused)
        // From the focused seek bar, DOWN moves into the tab row and reveals the options of the
        // first group.
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(mc.tabsGridView.hasFocus())
        assertEquals(View.VISIBLE, mc.optionsGridView.visibility)
        assertSame(TabItems.defaults[0], mc.optionGroup)
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(mc.optionsGridView.hasFocus())
        // UP leaves the options for the tab row, and RIGHT there selects the second group.
        activity.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(mc.tabsGridView.hasFocus())
        assertSame(TabItems.defaults[1], mc.optionGroup)
        activity.press(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(mc.playPanel.seekView.isFocused)
        assertEquals(View.INVISIBLE, mc.optionsGridView.visibility)
        // Auto-hide sets the controller to GONE, not INVISIBLE, once its delay passes between
        // these two checks.
        idle(2500)
        assertTrue(mc.controllerVisible)
        idle(500)
        assertEquals(View.GONE, mc.visibility)
    }

    @Test
    fun optionRowChangesSpeedDecoderAndAspect() {
        val activity = open().start().resume().visible().get()
        val mc = activity.videoController
        engine.seek(20_000)
        // MENU, DOWN, DOWN, CENTER picks the first option of the first group: speed index 0, with
        // item 0 now selected and item 2, the old default, cleared.
        activity.press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(0, mc.speedIndex)
        assertEquals(listOf(true, false), TabItems.defaults[0].items.let { listOf(it[0].selected, it[2].selected) })
        val marker = mc.optionsGridView.getChildAt(0).findViewById<View>(R.id.indicator)
        assertEquals(View.VISIBLE, marker.visibility)
        // UP, then RIGHT to the second tab, DOWN into its options, and RIGHT twice lands on option
        // index 2, which CENTER applies below.
        activity.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT)
        val position = activity.videoView.currentPosition
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        idle(600)
        // Decoder index 2 sets player mode 2 and switches the view to player 3.
        assertEquals(listOf(3, 2, 2), listOf(activity.videoView.player, CastConfig.instance.playerMode, mc.decoderIndex))
        // The player switch resumes at the same second of playback instead of restarting.
        assertEquals(position / 1000, activity.videoView.currentPosition / 1000)
        // The same walk on the third tab, one step right: ratio index 1 maps to scale mode 4 in
        // the render view's measurer.
        activity.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(listOf(1, 4), listOf(mc.ratioIndex, activity.videoView.renderView.measurer.scaleMode))
    }

    @Test
    fun autoModeErrorSwitchesPlayerAndRetryReloads() {
        // Schedules a shadow player error (what 1, extra 0) five seconds into playback of this
        // media.
        media.scheduleErrorAtOffset(5_000, 1, 0)
        val activity = open().start().resume().visible().get()
        idle(5_000)
        // In auto mode 0, the first error silently moves playback to player 3 without marking an
        // error.
        assertEquals(3, activity.videoView.player)
        assertFalse(activity.errorOccurred)
        idle(6_000)
        assertEquals(listOf("TRANSITIONING", "PLAYING", "PLAYING", "TRANSITIONING", "PLAYING"), states())
        // The repeated error sets errorOccurred and returns playback to player 0, which adds the
        // extra TRANSITIONING and PLAYING states.
        assertTrue(activity.errorOccurred && activity.videoView.player == 0)
        idle(11_000)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadingTimeoutIsErrorMinusTwoForwardedWhileServiceExists() {
        CastConfig.instance.playerMode = 1
        // A negative preparation delay keeps the shadow player from completing preparation, so
        // loading times out.
        media.preparationDelay = -1
        val codes = mutableListOf<Int>()
        val service = PlayerManager.instance.errorListener
        // Records each error code, then forwards it to the service's listener.
        PlayerManager.instance.errorListener = ErrorListener { what, url -> codes += what; service.onError(what, url) }
        val activity = open().start().resume().visible().get()
        idle(30_000)
        // One loading timeout within 30 s is reported as -2.
        assertEquals(listOf(-2), codes)
        assertEquals(listOf("TRANSITIONING", "TRANSITIONING"), states())
        // After the cast service is destroyed, a further timeout still sets errorOccurred but
        // records no new code and leaves the activity open.
        cast.destroy()
        idle(30_000)
        assertTrue(activity.errorOccurred)
        assertEquals(listOf(-2), codes)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backHidesControllerThenExitsOnSecondPressAndLeavingStopsAll() {
        val controller = open().start().resume().visible()
        val activity = controller.get()
        // With the controller open, the first BACK only hides it.
        activity.press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK)
        assertFalse(activity.videoController.controllerVisible)
        // The next BACK shows a toast instead of exiting; one more BACK finishes the activity.
        activity.press(KeyEvent.KEYCODE_BACK)
        assertFalse(activity.isFinishing)
        assertNotNull(ToastHelper.toast)
        activity.press(KeyEvent.KEYCODE_BACK)
        assertTrue(activity.isFinishing)
        controller.pause().stop()
        idle()
        // Leaving the activity dismisses the toast, stops the video and reports STOPPED; a later
        // play from the engine no longer restarts it.
        assertNull(ToastHelper.toast)
        assertEquals(IjkVideoView.STATE_IDLE, activity.videoView.currentState)
        assertEquals("STOPPED", states().last())
        engine.play()
        idle()
        assertEquals(IjkVideoView.STATE_IDLE, activity.videoView.currentState)
    }

    companion object {
        const val URL = "http://sender/movie.mp4"
        const val URL2 = "http://sender/second.mp4"
    }
}
