/*
 * Robolectric tests for the DLNA helpers. They cover video measuring, the local media player,
 * image loading over a local HTTP server, and stream copying with a pooled buffer. They also cover
 * engine restart, the poll timer, weakly held handler and receiver targets, the logger and the
 * storage root. Each test drives the real class and records what it posts, logs or returns.
 * Messages posted to the main looper are delivered only when idle runs, so each test calls idle
 * after any step that posts and before it asserts.
 */
package app.dlna

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.View.MeasureSpec
import com.bumptech.glide.load.Options
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.ThumbnailRequestCoordinator
import com.fenvinia.engine.EngineService
import com.sun.net.httpserver.HttpServer
import common.MediaInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.file.Files
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class DlnaHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every message queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the three spec kinds so that each case can name the kind it uses.
     */
    private fun at(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
    private fun ex(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    private val un = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

    @Test
    fun measurerSizesEveryModeRotationSarAndSpecKind() {
        // video size, mode, rotation, SAR, width spec, height spec -> measured size
        val cases = listOf(
            listOf(1920, 1080, 3, 90, 0, 0, at(1000), at(800)) to listOf(at(800), at(1000)), // raw specs, swapped
            listOf(1920, 1080, 1, 0, 0, 0, at(1000), at(1000)) to listOf(1777, 1000), // cover
            listOf(400, 300, 2, 0, 0, 0, at(1000), at(500)) to listOf(400, 300), // never above the video
            listOf(1920, 1080, 4, 90, 0, 0, at(1000), at(500)) to listOf(500, 888), // 16:9 rotated to 9:16
            listOf(1920, 1080, 5, 0, 0, 0, at(2000), at(1000)) to listOf(1333, 1000), // 4:3
            listOf(720, 576, 0, 0, 16, 15, at(2000), at(1000)) to listOf(1333, 1000), // SAR 16:15
            listOf(0, 0, 0, 0, 0, 0, at(300), ex(200)) to listOf(300, 200), // unknown size
            listOf(900, 1600, 0, 0, 0, 0, ex(1000), ex(1000)) to listOf(562, 1000),
            listOf(1600, 900, 0, 0, 0, 0, ex(1000), ex(1000)) to listOf(1000, 562),
            listOf(1920, 1080, 0, 0, 0, 0, ex(1000), at(300)) to listOf(1000, 300),
            listOf(1920, 1080, 0, 0, 0, 0, ex(1000), un) to listOf(1000, 562),
            listOf(1920, 1080, 0, 0, 0, 0, un, ex(540)) to listOf(960, 540),
            listOf(1920, 1080, 0, 0, 0, 0, un, at(540)) to listOf(960, 540),
            listOf(1920, 1080, 0, 0, 0, 0, at(480), un) to listOf(480, 270),
            listOf(1920, 1080, 0, 0, 0, 0, un, un) to listOf(1920, 1080),
        )
        // Worked numbers from the cases. 1920x1080 filling a 1000 height gives 1000*1920/1080 =
        // 1777 wide. 720x576 with SAR 16:15 is 768x576, a 4:3 picture, so in 2000x1000 it becomes
        // 1333x1000. 900x1600 under two EXACTLY 1000 specs still shrinks to 562x1000. With width
        // EXACTLY 1000 and height at most 300, the aspect height of 562 is cut to 300.
        for ((given, expected) in cases) {
            // A fresh measurer for each case, so no field set by an earlier case carries over.
            val measurer = VideoMeasurer(View(app))
            measurer.videoWidth = given[0]
            measurer.videoHeight = given[1]
            measurer.scaleMode = given[2]
            measurer.rotation = given[3]
            measurer.sarNum = given[4]
            measurer.sarDen = given[5]
            measurer.measure(given[6], given[7])
            // An unspecified side follows the aspect: width 480 gives height 270, height 540 gives
            // width 960, and both unspecified give the video's own size.
            assertEquals("case $given", expected, listOf(measurer.measuredWidth, measurer.measuredHeight))
        }
    }

    @Test
    fun localPlayerPreparesPlaysResetsAndReportsEachState() {
        val url = "http://127.0.0.1/clip.mp4"
        val bad = "http://127.0.0.1/bad.mp4"
        // Robolectric serves this URL as a 10,000 ms clip with no preparation delay. Setting the
        // bad URL as a source throws IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10_000, 0))
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), IOException("unreachable"))
        val player = LocalMediaPlayer(app)
        val states = mutableListOf<Int>()
        player.stateListener = StateListener { states += it }
        // Listener codes are recorded from here on, so this reset before any media is set also
        // counts toward the expected list.
        player.resetPlayer()
        player.media = MediaInfo().apply { this.url = url }
        assertTrue(player.prepareSource())
        player.play()
        // Lets the player's posted callbacks run before the second play.
        idle()
        player.play()
        // After the callbacks have run and play has been called again, the player must be playing.
        assertTrue(player.mediaPlayer.isPlaying)
        player.resetPlayer()
        player.play()
        idle()
        // The exact order of codes across the first reset, the prepare, the plays and the second
        // reset; any extra or missing report fails here.
        assertEquals(listOf(4, 2, 1, 3, 4, 2), states)
        player.media.url = bad
        // A source that throws makes prepareSource return false, and 0 must be the last code
        // reported.
        assertFalse(player.prepareSource())
        assertEquals(0, states.last())
        player.mediaPlayer.release()
    }

    @Test
    fun imageThreadPostsDrawableOrNullAfterThreeAttempts() {
        // A 4x4 PNG made in memory is the only image the server can return.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val hits = mutableMapOf<String, Int>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // Counts requests per path so the retries can be checked; the lock guards the map
            // against the server's threads.
            synchronized(hits) { hits[path] = (hits[path] ?: 0) + 1 }
            val body = if (path == "/cover.png") png else ByteArray(0)
            // Any path but /cover.png gets a 404 with length -1, which tells HttpServer to send no
            // body.
            exchange.sendResponseHeaders(if (path == "/cover.png") 200 else 404, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val received = mutableListOf<Any?>()
        // Stores each message's what and then its obj. add returns true, so the message counts as
        // handled.
        val handler = Handler(Looper.getMainLooper()) { msg -> received.add(msg.what); received.add(msg.obj) }
        // start then join runs one load to completion on its own thread, and idle then delivers
        // the message it posted.
        fun load(url: String) = ImageLoadThread(url, HandlerTarget(handler, 9)).apply { start(); join() }.also { idle() }
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            load("$base/cover.png")
            load("$base/missing.png")
            // This string never reaches the server, yet a message must still arrive for it.
            load("not a url")
        } finally {
            server.stop(0)
        }
        // Even indices hold the what values and odd ones the objects; three loads give three
        // messages, each with what 9.
        assertEquals(listOf(9, 9, 9), received.filterIndexed { i, _ -> i % 2 == 0 })
        assertTrue(received[1] is Drawable)
        assertNull(received[3])
        assertNull(received[5])
        // The 404 path is requested three times before null is posted, and the good image only
        // once. The invalid string adds no hit.
        assertEquals(mapOf("/cover.png" to 1, "/missing.png" to 3), hits)
    }

    @Test
    fun streamWriterEncodesWithPooledBufferAndRestartsEngine() {
        val pool = AppGlobals.instance.arrayPool
        // After each encode, this same array must be back in the pool, found by its exact size.
        val buffer = ByteArray(65536)
        // 100,000 bytes is more than the 65,536-byte buffer holds.
        val data = ByteArray(100_000) { it.toByte() }
        val dir = Files.createTempDirectory("encode").toFile()
        val writer = StreamWriter.getInstance()
        pool.put(buffer)
        assertTrue(writer.encode(ByteArrayInputStream(data), File(dir, "out.bin"), Options()))
        assertArrayEquals(data, File(dir, "out.bin").readBytes())
        assertSame(buffer, pool.getExact(65536, ByteArray::class.java))
        pool.put(buffer)
        // A file in a directory that does not exist makes encode return false, and the buffer must
        // still go back to the pool.
        assertFalse(writer.encode(ByteArrayInputStream(data), File(dir, "missing/out.bin"), Options()))
        assertSame(buffer, pool.getExact(65536, ByteArray::class.java))
        dir.deleteRecursively()

        // restartEngine must start a service with this action, limited to the app's package, that
        // resolves to EngineService in the manifest.
        StreamWriter(app).restartEngine()
        val intent = shadowOf(app).nextStartedService
        assertEquals(listOf("com.fenvinia.restart.engine", app.packageName), listOf(intent.action, intent.`package`))
        assertEquals(EngineService::class.java.name, app.packageManager.resolveService(intent, 0)!!.serviceInfo.name)

        val requests = StreamWriter(4)
        val request = ThumbnailRequestCoordinator(Any(), null)
        // With the int constructor, store is used as a set of requests, and removeRequest must
        // take the added request out again.
        @Suppress("UNCHECKED_CAST") val set = requests.store as MutableSet<Request>
        set += request
        requests.removeRequest(request)
        assertTrue(set.isEmpty())
    }

    @Test
    fun pollTimerTicksOncePerStartAndStartsAgainAfterStop() {
        val ticks = mutableListOf<Int>()
        val timer = DefaultPollTimer(app)
        // Each tick arrives at this handler as a message carrying messageWhat.
        timer.handler = Handler(Looper.getMainLooper()) { ticks += it.what; true }
        timer.messageWhat = 7
        fun awaitTicks(count: Int) {
            // Waits a fixed 300 ms, idling the looper every 20 ms, then expects exactly count
            // ticks, so a second tick inside the window fails.
            val end = System.currentTimeMillis() + 300
            while (System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
            assertEquals(List(count) { 7 }, ticks)
        }
        try {
            timer.start()
            // Starting twice must still give only one tick.
            timer.start()
            awaitTicks(1)
            timer.stop()
            // After stop, start must work again and add one more tick.
            timer.start()
            awaitTicks(2)
        } finally {
            timer.stop()
            // Cancels the underlying timer as well, so nothing keeps running after the test.
            timer.timer.cancel()
        }
    }

    @Test
    fun weakHandlerAndReceiverDispatchWhileTargetLivesAndSurviveAThrow() {
        val seen = mutableListOf<Any>()
        val handler = object : WeakHandler("player", 0) {
            override fun handleMessage(target: Any, msg: Message) {
                // The throw for message 1 must not stop the handler, so message 2 is still
                // delivered.
                if (msg.what == 1) throw IllegalStateException("boom")
                seen += "$target ${msg.what}"
            }
        }
        handler.sendEmptyMessage(1)
        handler.sendEmptyMessage(2)
        idle()
        // Once target is cleared, message 3 must be dropped without calling handleMessage.
        handler.target.clear()
        handler.sendEmptyMessage(3)
        idle()
        val receiver = object : WeakCallbackReceiver("activity", 0) {
            override fun dispatch(target: Any, intent: Intent) {
                seen += "$target ${intent.action}"
            }
        }
        // onReceive is called directly; no broadcast is sent.
        receiver.onReceive(app, Intent("retry"))
        // After clearing targetRef, the late intent must not reach dispatch.
        receiver.targetRef.clear()
        receiver.onReceive(app, Intent("late"))
        // Only message 2 and the first intent leave an entry.
        assertEquals(listOf("player 2", "activity retry"), seen)
    }

    @Test
    fun loggerPrefixesCallerLocationAtEachLevel() {
        val log = DlnaLogger()
        // The line after this one holds log.info, so that is the location the prefix must name.
        val line = Throwable().stackTrace[0].lineNumber + 1
        log.info("hello")
        log.debug("d")
        log.warn("w")
        log.error(null)
        val logs = ShadowLog.getLogsForTag("DLNA-J")
        // The expected form: the thread id, then the file and line in brackets, then " - " and the
        // text.
        assertEquals("[${Thread.currentThread().id}: DlnaHelpersTest.kt:$line] - hello", logs[0].msg)
        assertEquals(listOf(Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR), logs.map { it.type })
        // A null message is written out as the text null.
        assertTrue(logs[3].msg.endsWith(" - null"))
    }

    @Test
    fun storageRootIsExternalWhenMountedElseDataDirectory() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // When external storage is mounted, its path is used with a trailing slash.
        assertEquals(Environment.getExternalStorageDirectory().absolutePath + "/", StoragePaths.getStorageRoot())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        // Otherwise the data directory followed by /data/ is used.
        assertEquals(Environment.getDataDirectory().absolutePath + "/data/", StoragePaths.getStorageRoot())
    }
}
