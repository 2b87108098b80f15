/*
 * Checks LauncherActivity's first-start flow: the splash, the agreement dialog tagged "agreement",
 * and what agreeing, declining and pressing back each lead to. Each test opens its own controller,
 * either with open() or with openPastSplash(), and close() tears it down afterwards. The tests
 * treat launcher.backBlocked turning false as the end of the splash. waitUntil pumps the main
 * looper while the app's own threads run. Outcomes are read from the allow_agreement flag in
 * AppSettings, the next activity recorded by Robolectric, and ShadowProcess's record of a kill.
 */
package com.hx.castsink.ui

import android.os.Looper
import android.os.Process
import android.text.method.ScrollingMovementMethod
import android.view.View
import app.ui.dialog.AgreementContentDialog
import com.hx.castsink.R
import com.hx.castsink.ui.dialog.AgreementDialog
import com.hx.castsink.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import settings.AppSettings

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh controller. Building it
     * does not create the activity yet.
     */
    private val controller = Robolectric.buildActivity(LauncherActivity::class.java)
    /**
     * A getter, so it always returns the controller's current activity, including the new one
     * after recreate().
     */
    private val launcher get() = controller.get()

    /** Starts the launcher; create/start/resume don't run the main looper, so the splash still holds. */
    private fun open() = controller.create().start().resume()

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the app's own threads work, until [done] (at most 10 s). */
    private fun waitUntil(done: () -> Boolean) {
        // 500 rounds with sleeps of 20 ms give the 10 s cap. If done() never holds, it returns
        // quietly and the asserts that follow report the failure.
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun passSplash() = waitUntil { !launcher.backBlocked }

    private fun openPastSplash() = open().also { passSplash() }

    /**
     * The asset text that the dialogs must show exactly.
     */
    private fun asset(name: String) = app.assets.open(name).bufferedReader().use { it.readText() }

    /**
     * The cast throws when no fragment has the tag, so calling this also checks that the dialog is
     * shown.
     */
    private fun agreement() = launcher.supportFragmentManager.findFragmentByTag("agreement") as AgreementDialog

    private fun click(id: Int) {
        launcher.findViewById<View>(id).performClick()
        // Runs the work the click posted, such as fragment transactions, before anything is
        // checked.
        idle()
    }

    @Test
    fun firstStartShowsAgreementWithAssetText() {
        openPastSplash()
        val binding = agreement().binding
        assertEquals(asset("introduce_agreement.txt"), binding.contentText.text.toString())
        // The loading view must be hidden once the text is shown.
        assertEquals(View.GONE, binding.loadingView.visibility)
        assertFalse(launcher.isFinishing)
    }

    @Test
    fun agreeStoresFlagAndOpensHome() {
        openPastSplash()
        // a recreated launcher (a configuration change) shows the agreement again
        controller.recreate()
        idle()
        click(R.id.tvAgree)
        // Read straight from SharedPreferences with a default of false, so a missing key fails the
        // check.
        assertTrue(AppSettings.store.sharedPreferences.getBoolean("allow_agreement", false))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun declineEndsTheApp() {
        openPastSplash()
        click(R.id.tvNotAgree)
        assertTrue(launcher.isFinishing)
        // ShadowProcess only records the kill, so the test keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // contains() instead of getBoolean: declining must leave no flag at all, not store false.
        assertFalse(AppSettings.store.sharedPreferences.contains("allow_agreement"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun contentDialogShowsEachTextAndNothingForNoType() {
        openPastSplash()
        // mapOf keeps insertion order, so index i is 0 for the user agreement and 1 for privacy.
        // The child tags are therefore AgreementContentDialog-1 and AgreementContentDialog-2.
        val texts = mapOf(R.id.tvUserAgreement to "user_agreement.txt", R.id.tvPrivacyAgreement to "privacy_agreement.txt")
        val titles = listOf("用户服务协议", "用户隐私保护政策")
        for ((i, entry) in texts.entries.withIndex()) {
            click(entry.key)
            val content = agreement().childFragmentManager.findFragmentByTag("AgreementContentDialog-${i + 1}") as AgreementContentDialog
            // The text loads on another thread, so the wait runs until the loading layout is
            // hidden.
            waitUntil { content.binding.loadingLayout.visibility == View.GONE }
            assertEquals(asset(entry.value), content.binding.content.text.toString())
            // The title is app_name followed by a suffix for each type, in the same order as
            // texts.
            assertEquals(app.getString(R.string.app_name) + titles[i], content.binding.title.text.toString())
            assertTrue(content.binding.content.movementMethod is ScrollingMovementMethod)
            content.dismiss()
            // Lets the dismissal finish, so the next click adds a new child fragment.
            idle()
        }
        // Type 0 names no agreement, so no child fragment may be added for it.
        agreement().showContentDialog(0)
        idle()
        assertNull(agreement().childFragmentManager.findFragmentByTag("AgreementContentDialog-0"))
    }

    @Test
    fun backIsIgnoredDuringSplashOnly() {
        open()
        // During the splash, back is swallowed and the activity keeps running.
        launcher.onBackPressed()
        idle()
        assertFalse(launcher.isFinishing)
        passSplash()
        // Makes sure the agreement is up before the second back press, which then ends the app.
        agreement()
        launcher.onBackPressed()
        assertTrue(launcher.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun secondStartSkipsAgreement() {
        // With the flag already stored, passing the splash must lead straight to home without the
        // dialog.
        AppSettings.store.edit(true) { it.putBoolean("allow_agreement", true) }
        openPastSplash()
        assertNull(launcher.supportFragmentManager.findFragmentByTag("agreement"))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }
}
