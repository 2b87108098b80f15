/*
 * Runs the settings screen's upgrade check end to end under Robolectric, against a local
 * UpdateServer that serves a temporary folder. start() writes the APK bytes and points the
 * server_base_url setting at the server. Each test then writes a one-line releases.tsv with
 * release(), opens SettingActivity and clicks the update row. The assertions read toasts, the
 * latest showing dialog, the version row's icon, the started service and the installer intent.
 * stop() tears down every opened activity, the server and the setting.
 */
package com.hx.castsink.ui.setting

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.azhon.appupdate.service.DownloadService
import com.hx.castsink.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import settings.AppSettings
import updateserver.UpdateServer
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp")
class UpgradeTest {
    /**
     * A fresh folder for each test, deleted afterwards; it is the server's root and holds
     * releases.tsv and castsink.apk.
     */
    @get:Rule
    val data = TemporaryFolder()
    private lateinit var server: UpdateServer
    private val controllers = mutableListOf<ActivityController<SettingActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * 50,000 bytes that cycle through 0..250, so byte 251 is 0 again; a truncated or shifted copy
     * fails the byte comparison in the download test.
     */
    private val apk = ByteArray(50_000) { (it % 251).toByte() }

    @Before
    fun start() {
        // The base URL below is built from server.port(), not from the 0 passed here.
        server = UpdateServer.start(data.root, 0)
        AppSettings.store.edit(true) { it.putString("server_base_url", "http://127.0.0.1:${server.port()}/") }
        File(data.root, "castsink.apk").writeBytes(apk)
        // Clears dialogs recorded by earlier tests, which updateDialog() would otherwise still
        // find.
        ShadowDialog.reset()
    }

    @After
    fun stop() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        AppSettings.store.edit(true) { it.remove("server_base_url") }
    }

    /**
     * Overwrites the release file with one tab-separated line: package, version code, version name
     * 1.1.0, force flag, size, MD5, file name and description. In these tests code 1 gets the
     * up-to-date answer and code 2 gets an offer. Another md5 makes the downloaded bytes fail
     * their check.
     */
    private fun release(versionCode: Int, force: Int, md5: String = md5(apk)) = File(data.root, "releases.tsv")
        .writeText("com.hx.castsink\t$versionCode\t1.1.0\t$force\t${apk.size}\t$md5\tcastsink.apk\t修复问题\n")

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Up to 750 rounds of 20 ms, about 15 s in all; the main looper is idled before each check, so
     * callbacks posted from other threads get to run.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(750) { ShadowLooper.idleMainLooper(); if (what()) return; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    /**
     * setup() takes the activity through create, start, resume and visible. When answered, it
     * waits for fetchedUpgrade so that no click happens before the check has answered.
     */
    private fun open(answered: Boolean = true) = Robolectric.buildActivity(SettingActivity::class.java).setup()
        .also { controllers += it }.get().also { activity ->
            if (answered) waitFor { activity.invoke().uiState.value.fetchedUpgrade }
        }

    /**
     * Throws NoSuchElementException when no child of vgvTab has that title.
     */
    private fun row(activity: SettingActivity, title: Int) = activity.binding.vgvTab.let { grid ->
        (0 until grid.childCount).map(grid::getChildAt)
            .first { it.findViewById<TextView>(R.id.tab_title).text == activity.getString(title) }
    }

    private fun clickUpdate(activity: SettingActivity) = row(activity, R.string.setting_update).performClick()

    /**
     * A dismissed dialog stays the latest one, so only a showing dialog counts.
     */
    private fun updateDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun noUpdateShowsTheServersMessageAndAFailedCheckIsReported() {
        release(1, 0)
        val activity = open()
        clickUpdate(activity)
        assertEquals("已是最新版本 1.1.0", ShadowToast.getTextOfLatestToast())
        assertNull(updateDialog())

        // The server is down: nothing listens at the address the setting now names.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        AppSettings.store.edit(true) { it.putString("server_base_url", "http://127.0.0.1:$closedPort/") }
        // Opened without waiting, because the check against the closed port is expected to fail
        // rather than answer.
        clickUpdate(open(answered = false))
        assertEquals("正在处理，请稍后...", ShadowToast.getTextOfLatestToast())
        // A check that fails at once reports before the click's own toast is shown.
        waitFor { ShadowToast.showedToast("检测升级失败") }
        assertNull(updateDialog())
    }

    @Test
    fun suggestedUpgradeMarksTheVersionAndOffersAClosableDialogForcedOneCantClose() {
        release(2, 0)
        val activity = open()
        assertNull(updateDialog())
        // With version code 2, the version row shows its icon before any click.
        assertEquals(View.VISIBLE, row(activity, R.string.setting_version).findViewById<View>(R.id.icon).visibility)
        clickUpdate(activity)
        val dialog = updateDialog()!!
        assertEquals("发现新版本 1.1.0", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复问题", dialog.findViewById<TextView>(R.id.tv_description).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_size).text.isNotEmpty())
        dialog.findViewById<View>(R.id.ib_close).performClick()
        assertFalse(dialog.isShowing)

        // Same version, now forced; a new activity reads the rewritten file.
        release(2, 1)
        clickUpdate(open())
        val forced = updateDialog()!!
        assertEquals(View.GONE, forced.findViewById<View>(R.id.ib_close).visibility)
        // The forced dialog ignores Back and stays showing.
        forced.onBackPressed()
        assertTrue(forced.isShowing)
    }

    /**
     * Robolectric records started services without creating them, so the service is built from the
     * recorded intent and given one start command (flags 0, startId 1).
     */
    private fun download(): Dialog {
        clickUpdate(open())
        val dialog = updateDialog()!!
        dialog.findViewById<View>(R.id.btn_update).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, started.component!!.className)
        Robolectric.buildService(DownloadService::class.java, started).create().startCommand(0, 1)
        return dialog
    }

    @Test
    fun downloadWritesTheApkAndStartsTheInstaller() {
        release(2, 0)
        val dialog = download()
        // The download finishes off the main thread, so the test polls for the installer activity.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        // Saved under cacheDir/update as package-versionName.apk.
        assertArrayEquals(apk, File(app.cacheDir, "update/com.hx.castsink-1.1.0.apk").readBytes())
        val bar = dialog.findViewById<ProgressBar>(R.id.np_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar counts bytes, so all 50,000 bytes read give a progress of 50,000.
        assertEquals(apk.size, bar.progress)
    }

    @Test
    fun brokenDownloadsReportFailure() {
        // The release names the MD5 of other bytes, so the download fails its check and no
        // installer starts.
        release(2, 0, md5 = md5("other".toByteArray()))
        download()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("下载失败") == true }
        assertNull(shadowOf(app).nextStartedActivity)

        // Second case: the release line is valid, but the file is gone from the server.
        File(data.root, "castsink.apk").delete()
        release(2, 0)
        // Without this reset, the first case's failure toast would satisfy the wait at once.
        ShadowToast.reset()
        val dialog = download()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("下载失败") == true }
        assertNull(shadowOf(app).nextStartedActivity)
        // The button is enabled again after a failure, so the download can be retried.
        assertTrue(dialog.findViewById<View>(R.id.btn_update).isEnabled)
    }
}
