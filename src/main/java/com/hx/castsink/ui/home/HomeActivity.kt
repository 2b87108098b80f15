/*
 * Builds a TV home screen with a horizontal leanback tab row and a ViewPager, where focusing a tab
 * switches the pager page. A status bar shows a network message and a device name. onCreate
 * inflates the views and wires the tab adapter. It then starts collectors on the view model's
 * uiState, networkInfo and deviceName flows, and each Success state pushes the tabs into both the
 * row and the pager adapter. Leaving needs two back presses within three seconds, and any
 * throwable in onCreate is shown as a stack-trace dialog.
 */
package com.hx.castsink.ui.home

import adapter.AdapterBuilder
import adapter.ItemTypeConfig
import adapter.adapterOf
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.launcher.LauncherBasePage
import app.home.fetchInit
import app.loader.LoaderUiState
import app.ui.dialog.DialogClickListener
import com.hx.castsink.R
import com.hx.castsink.data.model.HomeTab
import com.hx.castsink.databinding.ActivityHomeBinding
import app.udf.DeviceName
import home.FocusChangeListener
import app.home.HomeViewModel
import app.home.TabPagerAdapter
import app.home.WorkChain
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.CoroutineDispatchHelper
import java.io.PrintWriter
import java.io.StringWriter

class HomeActivity : LauncherBasePage() {
    lateinit var binding: ActivityHomeBinding
    private val viewModel: HomeViewModel by viewModels()
    lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Starts at 0, so the first press always shows the tip. Example: a press at time t followed by
     * one at t+2000 exits, while a second press at t+3500 shows the tip again and restarts the
     * window.
     */
    var lastBackPressTime = 0L
    /**
     * Set by the first Success state only. Later emissions then refresh the tabs without resetting
     * the selection or pulling focus back to the row.
     */
    private var tabInitialized = false

    override fun onBackPressed() {
        // 判断是否是第一次点击退出或者距离上一次点击退出已经超过3秒
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            // 显示提示信息
            CoroutineDispatchHelper.showToast(this, getString(R.string.double_back_tip), Toast.LENGTH_SHORT)
            // 记录此次退出时间
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // 如果已经在3秒内点击过退出，则执行退出操作
            super.onBackPressed()
            lastBackPressTime = System.currentTimeMillis()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            binding = ActivityHomeBinding.inflate(layoutInflater)
            setContentView(binding.root)

            window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(
                FocusChangeListener(
                    this
                )
            )
            DeviceName.get().bindView(this, binding.setting)
            binding.statusBar.views.add(binding.setting)
            binding.statusBar.views.add(binding.device)
            binding.device.setOnClickListener(DialogClickListener(this, 3))


            val itemType = ItemTypeConfig(R.layout.leanback_horizontal_item)
            itemType.itemBind {
                val tabItem = item<HomeTab>()
                findView<ImageView>(R.id.icon)
                    .setImageResource(tabItem.drawableRes) // 设置图标
                setText(R.id.text, resources.getString(tabItem.nameRes))
            }
            itemType.itemFocusChanged { view, hasFocus ->
                val tabIndex = position
                // Each item is activated only when its position equals the row's selected
                // position. The selected tab stays marked while focus moves elsewhere.
                view.isActivated = (tabIndex == binding.tab.selectedPosition)
                if (hasFocus) {
                    // Passing false jumps the pager straight to the focused tab's page with no
                    // scroll animation.
                    binding.viewPager.setCurrentItem(tabIndex, false)

                }
            }
            val adapter: ItemBridgeAdapter = AdapterBuilder(itemType)
            binding.tab.adapter = adapter
            FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false)

            // The uiState collector reads the lateinit pagerAdapter. That field is only assigned
            // further down in onCreate, so the collector must not reach it before that assignment
            // runs.
            lifecycleScope.launchWhenCreated {
                launch {
                    viewModel.uiState.collectLatest {
                        Log.i("Home", "collectLatest: $it")
                        if (it.loaderUiState is LoaderUiState.Success) {
                            // toList builds a new list. The row and the pager each receive this
                            // snapshot rather than the state's own collection.
                            val data = it.tabs.toList()
                            binding.tab.adapterOf().submit(data)

                            if (!tabInitialized) {
                                binding.tab.selectedPosition = it.defaultIndex
                                binding.tab.requestFocus()

                                tabInitialized = true

                                // Posting defers the animation until the row has been laid out.
                                // The row then slides back to translationY 0 after a 6000 ms
                                // delay.
                                binding.tab.post {
                                    binding.tab.animate().translationY(0f)
                                        .setStartDelay(6000).start()
                                }

                            }
                            // 只有标签内容变化时才刷新页面
                            // A reorder alone refreshes the pager too, so each page follows its
                            // tab.
                            if (pagerAdapter.items != data) {
                                // Clearing and refilling the list keeps the same list object.
                                // notifyDataSetChanged then rebuilds the pages from it.
                                pagerAdapter.items.clear()
                                pagerAdapter.items.addAll(data)
                                pagerAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                launch {
                    viewModel.networkInfo.collectLatest {
                        // Any exception thrown while setting the title is caught and dropped, so
                        // this collector keeps running.
                        runCatching {
                            binding.title.text = it.message
                        }.getOrNull()
                    }
                }

                launch {
                    viewModel.deviceName.collectLatest {
                        runCatching {
                            binding.device.text = it
                        }.getOrNull()
                    }
                }

            }

            pagerAdapter = TabPagerAdapter(this).apply {
                binding.viewPager.adapter = this
            }

            // The initial fetch runs in the view model's scope rather than the activity's
            // lifecycleScope.
            viewModel.viewModelScope.launch {
                fetchInit(viewModel)
            }

            WorkChain(this) { }.invokeNext()

        } catch (e: Throwable) {
            e.printStackTrace()
            // The stack trace is rendered into a string so it can become the dialog's message.
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            e.printStackTrace(printWriter)
            val stackTrace = writer.toString()
            AlertDialog.Builder(this)
                .setTitle("启动失败")
                .setMessage(stackTrace)
                .show()
        }
    }
}
