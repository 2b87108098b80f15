/*
 * Exercises HomeActivity: its four tabs and pager, pages that follow the network and the device
 * name, its buttons, double back, and the start-up chain that asks for location before starting
 * the cast services. openHome() sets non-touch mode, grants fine location unless told not to, runs
 * setup() and keeps the controller so close() can tear it down. It then waits until both the
 * adapter and the tab strip hold four items and GlobalRepository.networkInfoFlow has replayed a
 * value. GlobalRepository, EventCenter and CastServer are shared objects, so the tests compare
 * against values captured before acting. One test drives a bare StateStore with no activity at
 * all.
 */
package com.hx.castsink.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.event.ChainFinishedEvent
import app.event.EventCenter
import app.home.HomeIntent
import app.home.HomePartialUpdate
import app.home.HomeUiState
import app.home.HomeViewModel
import app.home.fetchInit
import app.udf.DeviceName
import app.udf.StateStore
import app.udf.UdfIntent
import app.ui.dialog.DeviceNameFragment
import app.ui.dialog.LocationPermissionDialog
import castserver.CastServer
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.R
import com.hx.castsink.content.DaemonService
import com.hx.castsink.data.GlobalRepository
import com.hx.castsink.data.model.HomeTab
import com.hx.castsink.ui.home.fragment.TutorialsFragment
import com.hx.castsink.ui.setting.SettingActivity
import com.hx.castsink.ui.settings.CastSettingsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import receiver.NetworkChangeReceiver
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/** Native graphics: an own sandbox, so no other test's GlobalRepository waits on a dropped message. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp")
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable, so close() only tears down an activity that was actually opened. The StateStore
     * test opens none.
     */
    private var controller: ActivityController<HomeActivity>? = null

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        // Cleared so that the @After call does nothing after the chain test has already closed its
        // last activity.
        controller = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(done: () -> Boolean) {
        // 300 rounds with 10 ms sleeps. Unlike the launcher test's wait, this one fails the test
        // if the condition never holds.
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    private fun openHome(granted: Boolean = true): HomeActivity {
        // Set before setup(), so focus behaves as with a remote from the first frame on. Tab 0
        // must then hold focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // With granted false, the start chain stops at LocationPermissionDialog.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller!!.get()
        // All three are filled asynchronously: the tabs come from the view model, and the network
        // info from GlobalRepository.
        idleUntil { home.pagerAdapter.count == 4 && home.binding.tab.childCount == 4 && GlobalRepository.networkInfoFlow.replayCache.isNotEmpty() }
        return home
    }

    private fun tutorialPage(home: HomeActivity, tab: HomeTab) =
        home.supportFragmentManager.fragments.filterIsInstance<TutorialsFragment>().first { it.tabData == tab }.rootView

    @Test
    fun tabsShowAndFocusSwitchesPage() {
        val home = openHome()
        val tab = home.binding.tab
        // The default order, before any reorder.
        assertEquals(listOf(HomeTab.VOD, HomeTab.LIVE, HomeTab.APPLE, HomeTab.CAST), home.pagerAdapter.items)
        val titles = (0 until 4).map { tab.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
        assertEquals(listOf("点播", "直播", "苹果投屏", "华为投屏"), titles)
        // Only the fourth tab's icon is checked for a drawable.
        assertNotNull(tab.getChildAt(3).findViewById<ImageView>(R.id.icon).drawable)
        assertEquals(0, tab.selectedPosition)
        assertTrue(tab.getChildAt(0).hasFocus())
        home.pagerAdapter.items.forEachIndexed { index, homeTab ->
            val page = home.pagerAdapter.getItem(index)
            assertEquals(homeTab.fragmentClass, page::class)
            // Each page gets its own tab in the serializable extra_tab argument.
            assertEquals(homeTab, page.requireArguments().getSerializable("extra_tab"))
        }
        assertTrue(home.pagerAdapter.getItem(3) is CastSettingsFragment)

        val pager = home.binding.viewPager
        // Focus alone switches the page. No click is needed.
        tab.getChildAt(2).requestFocus()
        assertEquals(2, pager.currentItem)
        // A scrollX of two page widths right away means the pager jumped there without animating.
        assertEquals(2 * pager.width, pager.scrollX) // no smooth scroll
        idle()
        // Activation only moves after idle(), because the tab strip updates it in posted work.
        assertTrue(tab.getChildAt(2).isActivated && !tab.getChildAt(0).isActivated)
        // The grid of supported apps stays INVISIBLE on the APPLE page.
        assertEquals(View.INVISIBLE, tutorialPage(home, HomeTab.APPLE).findViewById<View>(R.id.supportAppGridView).visibility)

        // a later state keeps the user's tab
        val viewModel = ViewModelProvider(home)[HomeViewModel::class.java]
        // Collects every state the view model emits from now on.
        val states = mutableListOf<HomeUiState>()
        viewModel.viewModelScope.launch { viewModel.uiState.collect { states += it } }
        viewModel.viewModelScope.launch { fetchInit(viewModel) }
        // Waits for two collected states, one of them produced by running fetchInit again. idle()
        // then lets the activity render the last one.
        idleUntil { states.size == 2 }
        idle()
        // The new state must leave the user's tab 2 selected, not reset the selection to 0.
        assertEquals(2, tab.selectedPosition)
        assertEquals(2, pager.currentItem)

        // a reorder alone refreshes the pages: each tab still opens its own page
        val reordered = listOf(HomeTab.CAST, HomeTab.VOD, HomeTab.LIVE, HomeTab.APPLE)
        // The unchecked cast lets the test emit a hand-made intent straight into the store.
        @Suppress("UNCHECKED_CAST")
        val store = viewModel.store as StateStore<UdfIntent<HomeUiState>, HomeUiState>
        viewModel.viewModelScope.launch {
            store.intentFlow.emit(object : UdfIntent<HomeUiState> {
                // The intent's only reducer replaces the tab list with the reordered array.
                override fun reducers() = flowOf(HomePartialUpdate.TabsLoaded(reordered.toTypedArray()))
            })
        }
        // Waits until the adapter holds the new order. idle() then lets the tab strip rebuild.
        idleUntil { home.pagerAdapter.items == reordered }
        idle()
        tab.getChildAt(0).requestFocus()
        assertEquals(0, pager.currentItem)
        // After the reorder, position 0 is CAST. instantiateItem must therefore return
        // CastSettingsFragment, not the VOD page that was cached at that position.
        assertTrue(home.pagerAdapter.instantiateItem(pager, 0) is CastSettingsFragment)
    }

    @Test
    fun firstIntentSentBeforeStoreSubscribesIsKept() {
        val gate = CountDownLatch(1)
        // The executor's only thread is blocked on the latch, so nothing runs on the store's
        // dispatcher until countDown(). LoadTabs is therefore emitted before the store can collect
        // intentFlow.
        val executor = Executors.newSingleThreadExecutor().apply { execute { gate.await() } }
        val store = StateStore<HomeIntent, HomeUiState>(
            HomeUiState(), CoroutineScope(Job()), SharingStarted.Eagerly, 1, executor.asCoroutineDispatcher())
        val state = runBlocking {
            store.intentFlow.emit(HomeIntent.LoadTabs)
            gate.countDown()
            // withTimeout turns a lost intent into a failure after 2 s instead of a hang.
            withTimeout(2_000) { store.stateFlow.first() }
        }
        executor.shutdown()
        // Four tabs show that LoadTabs was reduced rather than dropped.
        assertEquals(4, state.tabs.size)
    }

    @Test
    fun tutorialPageFollowsConnectivity() {
        val home = openHome()
        val page = tutorialPage(home, HomeTab.VOD)
        val status = page.findViewById<TextView>(R.id.step1Prefix)
        val label = page.findViewById<TextView>(R.id.wifiName)
        assertEquals(app.getString(R.string.home_card_title_vod), page.findViewById<TextView>(R.id.tutTitle).text)
        assertEquals(5, page.findViewById<RecyclerView>(R.id.supportAppGridView).childCount)
        // Shadows used to set the active network and the Wi-Fi info that the app reads.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        // GlobalRepository may hold its receiver on an earlier test's app: deliver to one here
        fun connect(type: Int?, ssid: String? = null) {
            // A null type clears the active network.
            connectivity.setActiveNetworkInfo(type?.let {
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, true)
            })
            // Without an ssid, the WifiInfo keeps its default SSID, and the page shows that as
            // cast_network_unknown_ssid.
            wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { info -> ssid?.let { shadowOf(info).setSSID(it) } })
            // The broadcast is handed straight to a new receiver for this app, then idle() lets
            // the update reach the views.
            NetworkChangeReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idle()
        }

        // Wi-Fi with a name: the status reads on, and both the page label and the title show the
        // SSID.
        connect(ConnectivityManager.TYPE_WIFI, "HomeWiFi")
        assertEquals(app.getString(R.string.text_service_status_on), status.text)
        assertEquals("HomeWiFi", label.text)
        assertEquals("HomeWiFi", home.binding.title.text)
        // Wi-Fi without a known name: the label falls back to cast_network_unknown_ssid.
        connect(ConnectivityManager.TYPE_WIFI)
        assertEquals(app.getString(R.string.cast_network_unknown_ssid), label.text)
        // Ethernet shows cast_network_ether in place of an SSID.
        connect(ConnectivityManager.TYPE_ETHERNET)
        assertEquals(app.getString(R.string.cast_network_ether), label.text)
        // No network: the status is off, the label is empty and the title reads
        // cast_network_unavailable.
        connect(null)
        assertEquals(app.getString(R.string.text_service_status), status.text)
        assertEquals("", label.text)
        assertEquals(app.getString(R.string.cast_network_unavailable), home.binding.title.text)
    }

    @Test
    fun deviceNameFollowsChange() {
        val home = openHome()
        // changeDeviceName takes the name together with the id of the preset it was chosen from.
        GlobalRepository.changeDeviceName("书房的电视", R.id.btn_study_Room)
        idle()
        assertEquals("书房的电视", home.binding.device.text)
        assertEquals("书房的电视", tutorialPage(home, HomeTab.VOD).findViewById<TextView>(R.id.deviceName).text)
        // the page's view comes back after it was destroyed, and still follows
        val page = home.supportFragmentManager.fragments.filterIsInstance<TutorialsFragment>().first { it.tabData == HomeTab.VOD }
        // Detaching and reattaching destroys and recreates the fragment's view, so the new view
        // has to subscribe again.
        home.supportFragmentManager.beginTransaction().detach(page).commitNow()
        home.supportFragmentManager.beginTransaction().attach(page).commitNow()
        GlobalRepository.changeDeviceName("客厅的电视", R.id.btn_study_Room)
        idle()
        // Reads page.rootView again, because the view held before the detach was replaced.
        assertEquals("客厅的电视", page.rootView.findViewById<TextView>(R.id.deviceName).text)
    }

    @Test
    fun deviceButtonOpensDeviceNameDialog() {
        val home = openHome()
        home.binding.device.performClick()
        idle()
        // single() also checks that only one such dialog was added.
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<DeviceNameFragment>().single()
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun settingButtonOpensSettings() {
        val home = openHome()
        assertEquals(app.getString(R.string.home_status_setting), home.binding.setting.text)
        home.binding.setting.performClick()
        // No idle() is needed, because the click starts SettingActivity at once.
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun backTwiceWithinThreeSecondsLeaves() {
        val home = openHome()
        home.onBackPressed()
        assertEquals(app.getString(R.string.double_back_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // Moves the first press 4 s into the past, so the next press counts as a new first press
        // and only shows the tip. The third press follows within three seconds and finishes the
        // activity.
        home.lastBackPressTime -= 4_000 // 4 s later
        home.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun chainAsksLocationThenStartsCastServices() {
        // One round grants the permission through the system screen and one cancels the dialog.
        // Both must start the same services.
        for (grant in listOf(true, false)) {
            // EventCenter's bus is shared, so the last replayed event before opening serves as the
            // baseline.
            val before = EventCenter.bus.events.replayCache.lastOrNull()
            DeviceName.get().setDeviceName("客厅的电视")
            // Opened without the permission, so the chain waits on LocationPermissionDialog.
            val home = openHome(granted = false)
            val dialog = home.supportFragmentManager.findFragmentByTag("LocationPermissionDialog") as LocationPermissionDialog
            assertTrue(dialog.dialog!!.isShowing)
            // While the dialog waits, no event is emitted and no service is started.
            assertEquals(before, EventCenter.bus.events.replayCache.lastOrNull())
            assertNull(shadowOf(app).peekNextStartedService())
            if (grant) {
                dialog.binding.confirm.performClick()
                idle()
                // the system's permission screen answers: granted
                val request = shadowOf(home).nextStartedActivityForResult.intent
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED)))
            } else {
                dialog.binding.cancel.performClick()
            }
            // !== compares identity, so any new event ends the wait, even one equal to the
            // baseline.
            idleUntil { EventCenter.bus.events.replayCache.lastOrNull() !== before }
            assertTrue(EventCenter.bus.events.replayCache.last() is ChainFinishedEvent)
            // The dialog may already be dropped, leaving null, or just hidden.
            assertTrue(dialog.dialog == null || !dialog.dialog!!.isShowing)
            // generateSequence stops at the first null and drains the started services in order.
            // It must find exactly the two cast services, with the cast service first.
            val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
            assertEquals(listOf(HuaweiCastService::class.java.name, DaemonService::class.java.name), started)
            // The name set before opening must have reached CastServer.
            assertEquals("客厅的电视", CastServer.instance.deviceName)
            // Closing the activity and revoking the permission let the second round start like the
            // first.
            close()
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
