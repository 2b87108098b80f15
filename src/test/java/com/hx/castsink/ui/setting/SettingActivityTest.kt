/*
 * Checks SettingActivity's rows and the dialogs they open. Before each test, open() clears
 * AppSettings, resets the device name to the default preset through GlobalRepository, builds the
 * activity with setup() and settles. close() tears it down after each test. settle() idles the
 * main looper five times with short sleeps, or up to 100 times until a given condition holds.
 * row() finds a row of vgvTab by its shown title, and dialog() looks up a DialogFragment by tag,
 * returning null when none is added.
 */
package com.hx.castsink.ui.setting

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.leanback.widget.VerticalGridView
import app.ui.dialog.AgreementContentDialog
import app.ui.dialog.DeviceNameDialog
import app.ui.dialog.DeviceNameFragment
import cast.CastConfig
import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import settings.AppSettings

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp")
class SettingActivityTest {
    private lateinit var controller: ActivityController<SettingActivity>
    private val activity get() = controller.get()

    @Before
    fun open() {
        // Cleared before the activity is built, so the rows show the defaults, such as 投屏电视 and
        // 自动.
        AppSettings.store.edit(true) { it.clear() }
        // The default name with the btn_phone id, so the first preset is the activated one.
        GlobalRepository.changeDeviceName(AppSettings.defaultDeviceName(), R.id.btn_phone)
        controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        settle()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun settle(until: (() -> Boolean)? = null) {
        // Without a condition: 5 rounds of about 20 ms each. With one: up to 100 rounds, about 2
        // s, returning as soon as it holds. It never fails on its own; the asserts that follow do.
        for (i in 0 until if (until == null) 5 else 100) {
            ShadowLooper.idleMainLooper()
            if (until?.invoke() == true) return
            Thread.sleep(20)
        }
    }

    /**
     * Only the child views the grid has created, in display order.
     */
    private fun children(grid: VerticalGridView) = (0 until grid.childCount).map(grid::getChildAt)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * first() throws if no row shows that title.
     */
    private fun row(title: Int) = children(activity.binding.vgvTab)
        .first { text(it, R.id.tab_title) == activity.getString(title) }

    /**
     * Returns performClick's result only after settle(), so the fragment transactions started by
     * the click are done.
     */
    private fun click(view: View) = view.performClick().also { settle() }

    private inline fun <reified T : DialogFragment> dialog(tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as T?

    @Test
    fun rowsShowTitlesValuesAndIndicators() {
        val rows = children(activity.binding.vgvTab)
        assertEquals(
            listOf(R.string.setting_device_name, R.string.setting_video_code, R.string.setting_user_agreement,
                R.string.setting_policy, R.string.setting_version, R.string.setting_update, R.string.setting_problem)
                .map(activity::getString),
            rows.map { text(it, R.id.tab_title) })
        // The agreement, policy, update and problem rows show an empty value.
        assertEquals(listOf("投屏电视", "自动", "", "", "1.0.0", "", ""), rows.map { text(it, R.id.text) })
        // Every row's icon is INVISIBLE, not GONE.
        assertTrue(rows.all { it.findViewById<View>(R.id.icon).visibility == View.INVISIBLE })
        // The background loads asynchronously, so the check waits for its drawable.
        settle { activity.binding.ivBackground.drawable != null }
        assertNotNull(activity.binding.ivBackground.drawable)
    }

    @Test
    fun presetAndCustomNamesAreSavedAndShown() {
        click(row(R.string.setting_device_name))
        val names = dialog<DeviceNameFragment>("SetDeviceNameDialog")!!
        val items = children(names.binding.vgvDeviceName)
        assertEquals(listOf("投屏电视", "卧室的电视", "客厅的电视", "书房的电视", "自定义名称"),
            items.map { (it as TextView).text.toString() })
        // Only the current preset is activated.
        assertEquals(listOf(true, false, false, false, false), items.map { it.isActivated })

        // Picking a preset stores both the name and its button id, moves the activation and closes
        // the dialog.
        click(items[1])
        assertEquals("卧室的电视", AppSettings.store.sharedPreferences.getString("device_name", null))
        assertEquals(R.id.btn_bedroom, AppSettings.store.sharedPreferences.getInt("device_name_id", 0))
        assertTrue(items[1].isActivated && !items[0].isActivated)
        assertNull(dialog<DeviceNameFragment>("SetDeviceNameDialog"))
        assertEquals("卧室的电视", text(row(R.string.setting_device_name), R.id.text))

        // A stored custom name pre-fills the custom dialog's input.
        AppSettings.store.putString("device_name_custom", "书房")
        click(row(R.string.setting_device_name))
        click(children(dialog<DeviceNameFragment>("SetDeviceNameDialog")!!.binding.vgvDeviceName).last())
        val custom = activity.supportFragmentManager.findFragmentByTag("CustomDeviceNameDialog") as DeviceNameDialog
        assertEquals("书房", custom.binding.nameInput.text.toString())

        // An empty name is refused with a tip and the dialog stays open.
        custom.binding.nameInput.setText("  ")
        click(custom.binding.confirm)
        assertEquals(activity.getString(R.string.name_empty_tip), ShadowToast.getTextOfLatestToast())
        assertTrue(custom.isAdded)

        custom.binding.nameInput.setText("我的电视")
        // IME_ACTION_DONE confirms just like the button. settle() lets the dismissal run.
        custom.binding.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle()
        assertEquals(activity.getString(R.string.name_success_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(custom.isAdded)
        assertEquals("我的电视", AppSettings.store.sharedPreferences.getString("device_name_custom", null))
        // A custom name is stored with the btn_custom id.
        assertEquals(R.id.btn_custom, AppSettings.store.sharedPreferences.getInt("device_name_id", 0))
        assertEquals("我的电视", text(row(R.string.setting_device_name), R.id.text))

        click(row(R.string.setting_device_name))
        click(children(dialog<DeviceNameFragment>("SetDeviceNameDialog")!!.binding.vgvDeviceName).last())
        val again = activity.supportFragmentManager.findFragmentByTag("CustomDeviceNameDialog") as DeviceNameDialog
        // Cancel only closes the dialog.
        click(again.binding.cancel)
        assertFalse(again.isAdded)
    }

    @Test
    fun decodeModeIsStoredForThePlayers() {
        click(row(R.string.setting_video_code))
        // The mode dialog's root view is the grid itself.
        val modes = dialog<DialogFragment>("SetVideoCodeDialog")!!.requireView() as VerticalGridView
        assertEquals(listOf(true, false, false), children(modes).map { it.isActivated })
        click(children(modes)[2])
        // The third item, index 2, is stored as playerMode 2, and its row then shows 软解.
        assertEquals(2, CastConfig.instance.playerMode)
        assertEquals("软解", text(row(R.string.setting_video_code), R.id.text))
        assertNull(dialog<DialogFragment>("SetVideoCodeDialog"))
    }

    @Test
    fun faqOpensOneAnswerAtATime() {
        click(row(R.string.setting_problem))
        val list = dialog<DialogFragment>("ProblemDialog")!!.requireView() as VerticalGridView
        // An extra settle so the list has laid out its items before they are read.
        settle()
        val items = children(list)
        assertEquals("手机搜索不到电视怎么办？", text(items[0], R.id.tv_question))
        val answers = { items.map { it.findViewById<View>(R.id.tv_answer).visibility == View.VISIBLE } }
        // Clicking an item opens its answer and closes any other one. Clicking the open item again
        // closes them all.
        click(items[0])
        assertEquals(listOf(true, false, false, false), answers())
        click(items[1])
        assertEquals(listOf(false, true, false, false), answers())
        click(items[1])
        assertEquals(listOf(false, false, false, false), answers())
    }

    @Test
    fun agreementRowsOpenOneDialogPerTypeAndTagsAreReused() {
        click(row(R.string.setting_user_agreement))
        // The tag's suffix matches agreementType: 1 for the user agreement, 2 for the policy.
        assertEquals(1, dialog<AgreementContentDialog>("AgreementContentDialog-1")!!.agreementType)
        click(row(R.string.setting_policy))
        assertEquals(2, dialog<AgreementContentDialog>("AgreementContentDialog-2")!!.agreementType)

        val shown = dialog<DialogFragment>("AgreementContentDialog-2")!!
        // showDialog with a tag that is already added must keep the dialog already shown and never
        // call the builder. error() would throw if it did.
        activity.showDialog("AgreementContentDialog-2") { error("a new dialog was built") }
        settle()
        assertSame(shown, dialog<DialogFragment>("AgreementContentDialog-2"))
    }
}
