/*
 * Unit-tests small library pieces under Robolectric: the random provider's range checks, the
 * initializer-based ViewModel factory, the lifecycle-gated WhenStateAtLeastBlock, status view
 * switching with its cell actions, and the generated data binder mapper. Each test builds its own
 * objects. The lifecycle test runs coroutines on Robolectric's main looper and idles the looper
 * between state changes so resumed work runs.
 */
package com.hx.castsink

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.WhenStateAtLeastBlock
import androidx.lifecycle.viewmodel.CreationExtras
import app.random.ThreadLocalRandomProvider
import binding.ButtonCellBinding
import binding.ColumnCellBinding
import binding.PinCellBinding
import binding.StatusCellBinding
import com.hx.castsink.databinding.ActivitySettingBinding
import holder.ButtonStateHolder
import holder.ColumnStateHolder
import holder.PinItemHolder
import holder.StatusItemHolder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import multistate.StatusView
import multistate.StatusViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import status.view.StatusCallbackAction
import status.view.StatusSwitchAction
import status.view.ViewDismissAction
import status.view.ViewInitAction
import status.view.ViewRefreshAction
import status.view.ViewResetAction
import viewmodel.InitializerViewModelFactory
import viewmodel.MutableCreationExtras
import viewmodel.ViewModelInitializer

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun randomProviderKeepsRangesAndRefusesEmptyOnes() {
        val random = ThreadLocalRandomProvider()
        repeat(200) {
            // Bounds are half-open: nextInt(5, 8) yields 5..7, nextLong(-3, 3) yields -3..2, and
            // the single-bound forms run from 0 up to, but excluding, the bound.
            assertTrue(random.nextInt(5, 8) in 5..7)
            assertTrue(random.nextLong(-3, 3) in -3..2)
            assertTrue(random.nextLong(4) in 0..3)
            assertTrue(random.nextDouble(2.0).let { it >= 0 && it < 2 })
            assertTrue(random.nextBits(3) in 0..7)
        }
        // Empty or reversed ranges and zero bounds throw IllegalArgumentException.
        listOf({ random.nextInt(3, 3) }, { random.nextLong(5, 2) }, { random.nextLong(0) }, { random.nextDouble(0.0) })
            .forEach { assertThrows(IllegalArgumentException::class.java) { it() } }
    }

    class Named(val name: String?) : ViewModel()
    class Unlisted : ViewModel()

    @Test
    fun initializerFactoryBuildsModelsFromTheirExtras() {
        val key = object : CreationExtras.Key<String> {}
        /**
         * The initializer reads the name from the creation extras it receives.
         */
        val factory = InitializerViewModelFactory(ViewModelInitializer(Named::class.java) { Named(it[key]) })
        val given = androidx.lifecycle.viewmodel.MutableCreationExtras().apply { set(key, "客厅") }
        /**
         * The provider passes these extras to the factory, so Named gets the value stored under
         * key.
         */
        val provider = ViewModelProvider(ViewModelStore(), factory, MutableCreationExtras(given))
        assertEquals("客厅", provider[Named::class.java].name)
        /**
         * A class with no initializer is rejected, with its name in the message.
         */
        val error = assertThrows(IllegalArgumentException::class.java) { provider[Unlisted::class.java] }
        assertEquals("No initializer set for given class " + Unlisted::class.java.name, error.message)
        /**
         * Calling create without extras is unsupported.
         */
        assertThrows(UnsupportedOperationException::class.java) { factory.create(Named::class.java) }
    }

    @Test
    fun whenStateBlockRunsOnlyAtLeastItsStateAndNeedsAParentJob() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        val registry = owner.lifecycle
        registry.currentState = Lifecycle.State.CREATED
        val steps = mutableListOf<String>()
        val gate = CompletableDeferred<Unit>()
        // Main.immediate plus an explicit Job gives the block the parent job it requires and runs
        // it on the main looper that Robolectric controls.
        val scope = CoroutineScope(Dispatchers.Main.immediate + Job())
        scope.launch {
            // The block's result is appended to steps only once the whole call returns.
            steps += WhenStateAtLeastBlock(registry, Lifecycle.State.STARTED) {
                steps += "a"
                gate.await()
                "b"
            }(this)
        }
        ShadowLooper.idleMainLooper()
        // At CREATED the block has not started.
        assertEquals(emptyList<String>(), steps)
        registry.currentState = Lifecycle.State.STARTED
        ShadowLooper.idleMainLooper()
        // At STARTED the block ran up to the gate and recorded "a"; dropping back to CREATED
        // before the gate opens pauses it, so "b" is not returned yet.
        registry.currentState = Lifecycle.State.CREATED
        gate.complete(Unit)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("a"), steps)
        registry.currentState = Lifecycle.State.RESUMED
        ShadowLooper.idleMainLooper()
        // RESUMED is at least STARTED, so the block resumes and returns "b", and its lifecycle
        // observer is removed.
        assertEquals(listOf("a", "b"), steps)
        assertEquals(0, registry.observerCount)

        val error = assertThrows(IllegalStateException::class.java) {
            // GlobalScope carries no Job, so the call fails with IllegalStateException.
            runBlocking { WhenStateAtLeastBlock(registry, Lifecycle.State.STARTED) { }(GlobalScope) }
        }
        assertEquals("when[State] methods should have a parent job", error.message)
    }

    @Test
    fun statusActionsSwitchViewsAndCallTheirHolders() {
        val manager = StatusViewManager(FrameLayout(app))
        val loading = StatusView(1, android.R.layout.simple_list_item_1)
        val empty = StatusView(2, android.R.layout.simple_list_item_1)
        manager.allStatusView[1] = loading
        manager.allStatusView[2] = empty
        // A null callback still shows the view.
        StatusSwitchAction(loading, manager, null)()
        val loadingView = loading.view
        assertTrue(loading.isShowing())
        val shown = mutableListOf<Int>()
        StatusSwitchAction(empty, manager) { shown += it.statusId }()
        assertEquals(listOf(true, false), listOf(empty.isShowing(), loading.isShowing()))
        StatusSwitchAction(loading, manager, null)()
        // Switching back reuses the view inflated the first time.
        assertSame(loadingView, loading.view)
        // Each status view was added to the container once, giving two children.
        assertEquals(listOf(false, true, 2), listOf(empty.isShowing(), loading.isShowing(), manager.container.childCount))
        StatusCallbackAction({ shown += it.statusId }, loading)()
        // The switch callback received status 2, and the callback action passed status 1.
        assertEquals(listOf(2, 1), shown)

        val calls = mutableListOf<String>()
        val holder = object : ColumnStateHolder, PinItemHolder, StatusItemHolder, ButtonStateHolder {
            override fun dismiss() { calls += "dismiss" }
            override fun initialize() { calls += "initialize" }
            override fun refresh() { calls += "refresh" }
            override fun reset() { calls += "reset" }
        }
        val cell = object : ColumnCellBinding, PinCellBinding, StatusCellBinding, ButtonCellBinding {
            override val root = View(app)
        }
        // Each action calls its matching holder method: dismiss, initialize, refresh, reset.
        ViewDismissAction(cell)(holder)
        ViewInitAction(cell)(holder)
        ViewRefreshAction(cell)(holder)
        ViewResetAction(cell)(holder)
        assertEquals(listOf("dismiss", "initialize", "refresh", "reset"), calls)
    }

    @Test
    fun binderMapperBindsSettingLayoutByItsTag() {
        val binding = ActivitySettingBinding.inflate(LayoutInflater.from(app))
        // The generated binding exposes the view with id vgvTab as a field.
        assertSame(binding.root.findViewById<View>(R.id.vgvTab), binding.vgvTab)
        val mapper = DataBinderMapperImpl()
        // A layout id the mapper does not know yields null.
        assertNull(mapper.getDataBinder(null, View(app), R.layout.activity_home))
        val untagged = assertThrows(RuntimeException::class.java) { mapper.getDataBinder(null, View(app), R.layout.activity_setting) }
        // A known layout needs a tag on its root, and a tag naming another layout is rejected with
        // both names in the message.
        assertEquals("view must have a tag", untagged.message)
        val wrong = assertThrows(IllegalArgumentException::class.java) {
            mapper.getDataBinder(null, View(app).apply { tag = "layout/activity_home_0" }, R.layout.activity_setting)
        }
        assertEquals("The tag for activity_setting is invalid. Received: layout/activity_home_0", wrong.message)
    }
}
