/*
 * Drives VideoActivity as a renderer under Robolectric, the way a control point would.
 * PlatinumJniProxy calls set the URI and send play, pause, seek and stop, while ShadowMediaPlayer
 * supplies each URL's duration, preparation delay or failure. castUri returns the activity intent
 * the engine started, and player() builds it into a tracked controller. Tests assert on views, the
 * video view's state and player, the reported events and the retry broadcasts. The main looper is
 * paused, so nothing runs until idle() advances its clock.
 */
package com.melnotor.mediarender.video

import com.hd.player.core.IjkVideoView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cast.CastConfig
import com.android.cast.GysCastService
import com.android.cast.R
import com.android.cast.startCastEngine
import com.melnotor.mediarender.jni.PlatinumJniProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class VideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: ServiceController<GysCastService>
    private val players = mutableListOf<ActivityController<VideoActivity>>()
    /**
     * Joins the first two elements of each recorded event, for example "258 PLAYING".
     */
    private val events get() = PlatinumJniProxy.events.map { "${it[0]} ${it[1]}" }

    @Before
    fun startEngine() {
        engine = startCastEngine()
        // CastConfig.instance is shared, and some tests set playerMode to 1 or leave it at 2, so
        // each test starts again from 0.
        CastConfig.instance.playerMode = 0
    }

    @After
    fun stopEngine() {
        // runCatching keeps a controller that rejects these transitions, such as one its test
        // already paused and stopped, from skipping the rest and the engine's destroy.
        players.forEach { runCatching { it.pause().stop().destroy() } }
        engine.destroy()
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything that falls due; idle(0)
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The control point sets a URI with its DIDL-Lite title; the renderer starts the player. */
    private fun castUri(url: String, title: String, prepareMs: Int = 0): Intent {
        // 600,000 ms is ten minutes, which shows as 00:10:00 in the events and in the controller.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, prepareMs))
        PlatinumJniProxy.setAVTransportURI(url, "<DIDL-Lite><item><dc:title>$title</dc:title></item></DIDL-Lite>")
        // Null if the engine started no activity.
        return shadowOf(app).nextStartedActivity
    }

    private fun player(intent: Intent) = Robolectric.buildActivity(VideoActivity::class.java, intent).also { players += it }

    /**
     * setup() runs create through visible, then idle() lets the posted work run.
     */
    private fun play(url: String = "http://127.0.0.1/movie.mp4") = player(castUri(url, "电影")).setup().also { idle() }

    private fun VideoActivity.key(code: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle(50)
    }

    @Test
    fun controlPointUriOpensPlayerWithTitleAndReportsState() {
        // Only created so far: the loading layout with the cast title is up before playback
        // starts.
        val player = player(castUri("http://127.0.0.1/a.mp4", "电影")).create()
        val activity = player.get()
        assertEquals(View.VISIBLE, activity.loadingLayout.visibility)
        assertEquals("电影", activity.loadingTitle.text.toString())
        player.start().resume().visible()
        // 1.2 s covers the 0 ms preparation and the first one-second position report, which
        // appears as 00:00:01 in the expected events.
        idle(1200)
        assertEquals(IjkVideoView.STATE_PLAYING, activity.videoView.currentState)
        assertEquals(0, activity.videoView.player)
        assertEquals(View.GONE, activity.loadingLayout.visibility)
        assertEquals(listOf("258 TRANSITIONING", "256 00:10:00", "257 00:00:00", "258 PLAYING", "257 00:00:01"), events)

        val next = castUri("http://127.0.0.1/b.mp4", "第二集")
        // The same activity takes the second URI through onNewIntent and keeps playing under the
        // new title.
        player.newIntent(next)
        idle()
        assertEquals("http://127.0.0.1/b.mp4", activity.mediaInfo.uri)
        assertEquals("第二集", activity.loadingTitle.text.toString())
        assertEquals(IjkVideoView.STATE_PLAYING, activity.videoView.currentState)
    }

    @Test
    fun controlPointCommandsReachPlayerAndLeavingReportsStop() {
        val player = play()
        val activity = player.get()
        PlatinumJniProxy.pause()
        idle()
        assertEquals(IjkVideoView.STATE_PAUSED, activity.videoView.currentState)
        // Pausing from the control point also brings up the media controller.
        assertTrue(activity.mediaController.isShowing)
        PlatinumJniProxy.seek("00:01:30")
        idle()
        // 00:01:30 is 90 s, so the position is 90,000 ms.
        assertEquals(90_000, activity.videoView.currentPosition)
        PlatinumJniProxy.play()
        idle()
        assertEquals(IjkVideoView.STATE_PLAYING, activity.videoView.currentState)
        PlatinumJniProxy.stop()

        // After stop, the activity is still open at 1.4 s and is finishing by 1.5 s.
        idle(1400)
        assertFalse(activity.isFinishing)
        idle(100)
        assertTrue(activity.isFinishing)
        // Cleared so that only the events reported while leaving are compared.
        PlatinumJniProxy.events.clear()
        player.pause().stop()
        idle()
        assertEquals(listOf("258 STOPPED", "257 00:00:00"), events)
        assertEquals(IjkVideoView.STATE_IDLE, activity.videoView.currentState)
    }

    @Test
    fun controllerKeysAndBackRules() {
        val activity = play().get()
        val controller = activity.mediaController
        activity.key(KeyEvent.KEYCODE_MENU)
        assertTrue(controller.isShowing)
        assertEquals("00:10:00", controller.playController.durationView.text.toString())
        activity.key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(IjkVideoView.STATE_PAUSED, activity.videoView.currentState)
        activity.key(KeyEvent.KEYCODE_ENTER)
        assertEquals(IjkVideoView.STATE_PLAYING, activity.videoView.currentState)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        idle(1300) // a progress tick while the key holds the thumb
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        idle()
        // Integer division: any position from 10,000 to 10,999 ms passes.
        assertEquals(10, activity.videoView.currentPosition / 1000)
        activity.key(KeyEvent.KEYCODE_BACK)
        assertFalse(controller.isShowing)
        activity.key(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(controller.isShowing)
        // Left alone for 3 s, the controller hides itself.
        idle(3000)
        assertFalse(controller.isShowing)

        // With the controller hidden, the first Back only shows the click_exit toast; the second
        // Back finishes, and the toast count shows that no second toast appeared.
        activity.key(KeyEvent.KEYCODE_BACK)
        assertFalse(activity.isFinishing)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast)
        assertEquals(app.getString(R.string.click_exit), toast.text.toString())
        activity.key(KeyEvent.KEYCODE_BACK)
        assertTrue(activity.isFinishing)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun optionRowChangesSpeedDecoderAndAspect() {
        val activity = play().get()
        fun keys(vararg codes: Int) = codes.forEach { activity.key(it) }
        // These key sequences follow the controller's focus order; if that order changes, the
        // indexes asserted below no longer match.
        keys(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(3, activity.mediaController.speedIndex) // 1.25x
        // Kept to show that switching decoders does not move playback backwards.
        val position = activity.videoView.currentPosition
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN)
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(3, activity.videoView.player) // software decoding
        assertEquals(2, CastConfig.instance.playerMode)
        assertTrue(activity.videoView.currentPosition >= position)
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN)
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(4, activity.videoView.renderView.measurer.scaleMode) // 16:9
        assertEquals(IjkVideoView.STATE_PLAYING, activity.videoView.currentState)
    }

    /**
     * Registers a local receiver for both retry actions and returns its live list in arrival
     * order. LocalBroadcastManager delivers on the main looper, so the list fills only while the
     * test idles.
     */
    private fun retries(): MutableList<String> {
        val received = mutableListOf<String>()
        val filter = IntentFilter(GysCastService.ACTION_RETRY).apply { addAction(GysCastService.ACTION_STOP_RETRY) }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.action!!
            }
        }, filter)
        return received
    }

    @Test
    fun autoModeSwitchesPlayerOnFirstErrorThenRetriesThenCloses() {
        val received = retries()
        val url = "http://127.0.0.1/broken.mp4"
        // setDataSource for this URL throws, so playback fails at once.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), IOException("unreachable"))
        val activity = player(castUri(url, "坏片")).setup().get()
        idle()
        assertEquals(listOf(GysCastService.ACTION_RETRY, GysCastService.ACTION_STOP_RETRY), received)
        assertEquals(3, activity.videoView.player)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadingTimeoutRetriesThenCloses() {
        CastConfig.instance.playerMode = 1
        val received = retries()
        // In Robolectric a preparation delay of -1 never completes, so only the loading timeout
        // can end this playback.
        val activity = player(castUri("http://127.0.0.1/slow.mp4", "慢片", -1)).setup().get()
        assertEquals(0, activity.videoView.player) // hardware decoding
        // Within the first 30 s one retry is sent and the loading screen stays up; within the next
        // 30 s the stop-retry follows and the activity finishes.
        idle(30_000)
        assertEquals(listOf(GysCastService.ACTION_RETRY), received)
        assertEquals(View.VISIBLE, activity.loadingLayout.visibility)
        assertFalse(activity.isFinishing)
        idle(30_000)
        assertEquals(listOf(GysCastService.ACTION_RETRY, GysCastService.ACTION_STOP_RETRY), received)
        assertTrue(activity.isFinishing)
    }
}
