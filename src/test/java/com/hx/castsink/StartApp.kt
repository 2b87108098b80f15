/*
 * Drives the app from its launch intent to the home screen under Robolectric and writes a
 * screenshot of each stage. start() starts an UpdateServer on a free port, points the
 * server_base_url setting at it, runs open() and stops the server in a finally block. open() walks
 * the screens in a fixed order. Between steps, run() pumps the main looper while real time passes,
 * so the app's background threads can finish their work. save() draws a view into a PNG under dir,
 * first laying the view out at display size if it has never been measured.
 */
package com.hx.castsink

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import settings.AppSettings
import updateserver.UpdateServer
import java.io.File

/**
 * The README's start command, not a test of the suite: opens the app as a user does (the launcher
 * activity of the manifest, under the real App), runs past the splash, prints the app's log and
 * saves a PNG of each screen under target/screens. A user on the first start opens the user
 * agreement and the privacy policy, then agrees and goes home. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    /**
     * Created once at construction, so every save() can write into the folder without checking
     * that it exists.
     */
    private val dir = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        ShadowLog.stream = System.out
        // A TV has no touch mode: focus shows, as on a remote control.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // The maker's server is the stubs/ stand-in on this machine; the server_base_url setting points at it.
        val server = UpdateServer.start(File("stubs/updateserver/data"), 0)
        val app = RuntimeEnvironment.getApplication()
        // Port 0 lets the server choose a free port. The URL is built from server.port(), so this
        // write must come after start and before the launcher opens.
        AppSettings.store.edit(true) { it.putString("server_base_url", "http://127.0.0.1:${server.port()}/") }
        try {
            open(app)
        } finally {
            // Runs even when a screen step throws, so the server never outlives the run.
            server.stop()
        }
    }

    private fun open(app: android.app.Application) {
        // The manifest's launcher entry, as a home screen would start it. The !! fails at once if
        // the package declares none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher's own steps run the main looper only from visible() on, so the splash is drawn first.
        val controller = activity(intent).create().start().resume()
        val launcher = controller.get()
        save("1-splash", launcher.window.decorView)
        controller.visible()
        // On a first start, 2.5 s of real time with the looper pumped carries the splash over to
        // the agreement screen.
        run(2500)
        save("2-agreement", launcher.window.decorView)
        // Each pair is a file name and the link to click, so the screens are saved as 3 and then
        // 4.
        for ((name, id) in listOf("3-user-agreement" to R.id.tvUserAgreement, "4-privacy" to R.id.tvPrivacyAgreement)) {
            launcher.findViewById<View>(id).performClick()
            run(500)
            // The dialog has its own window outside the activity's view tree, so that window's
            // decor view is captured. getLatestDialog is the dialog the click just opened.
            val dialog = ShadowDialog.getLatestDialog()
            save(name, dialog.window!!.decorView)
            // Dismissed so that the next click's dialog becomes the latest one and the agreement
            // screen is in front again.
            dialog.dismiss()
        }
        launcher.findViewById<View>(R.id.tvAgree).performClick()
        // Even with 0 ms, run() idles the looper twice and sleeps 50 ms, so the work the click
        // posted gets to run.
        run(0)
        // Robolectric records the started intent instead of launching it. If agreeing started
        // nothing, the run ends with the four screens already saved.
        val home = shadowOf(app).nextStartedActivity ?: return
        // setup() takes the home intent through create, start, resume and visible.
        val homeActivity = activity(home).setup().get()
        run(1000)
        save("5-home", homeActivity.window.decorView)
    }

    /** The activity that [intent] names, as Android would create it. */
    @Suppress("UNCHECKED_CAST")
    private fun activity(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** Lets the app's own threads work for [ms] real milliseconds while the main looper runs. */
    private fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // A do-while, so run(0) still does one idle and one sleep. run(500) does about ten
        // idle-sleep rounds.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
        // This final idle runs whatever other threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(name: String, view: View) {
        // A view that was never laid out has width 0, and createBitmap rejects a zero size. Such a
        // view is measured and laid out at exactly the screen's pixel size, which is 960x540 under
        // the mdpi landscape qualifiers.
        if (view.width == 0) {
            val metrics = view.resources.displayMetrics
            view.measure(exactly(metrics.widthPixels), exactly(metrics.heightPixels))
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect. use() closes the stream even
        // if compress throws.
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: target/screens/$name.png")
    }
}
