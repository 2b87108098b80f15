/*
 * Settings screen that shows the SettingViewModel items in a grid and sends each row click to a
 * dialog, a toast or the upgrade prompt. The view model's uiState flow drives the screen. Each new
 * state replaces the adapter's list through ItemDiffCallback and may open the upgrade prompt.
 * Dialogs open through showDialog with a tag and a provider function, so a dialog already held by
 * the fragment manager is reused. The upgrade check first runs at creation with false; a click on
 * the update row then acts on the fetched result or starts a new fetch.
 */
package com.hx.castsink.ui.setting

import adapter.AdapterBuilder
import adapter.ItemTypeConfig
import adapter.adapterOf
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.leanback.widget.DiffCallback
import androidx.lifecycle.lifecycleScope
import app.ext.dp
import app.launcher.LauncherBasePage
import com.bumptech.glide.Glide
import com.hx.castsink.R
import com.hx.castsink.databinding.ActivitySettingBinding
import ext.UpgradeUtils
import ext.animateFocus
import util.CoroutineDispatchHelper
import kotlinx.coroutines.flow.collectLatest
import model.SettingItem
import ui.setting.AgreementContentDialogFactory
import ui.setting.SettingViewModel

/**
 * 设置
 */
class SettingActivity : LauncherBasePage() {

    /**
     * The view model is created lazily on the first read of value. invoke passes it to
     * VideoCodeDialogProvider so the dialog shares this screen's state.
     */
    private val viewModel = viewModels<SettingViewModel>()
    /**
     * One instance serves every list submission.
     */
    private val diffCallback = ItemDiffCallback()
    lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Auto-measure lets the grid size itself to its content.
        binding.vgvTab.layoutManager?.apply {
            isAutoMeasureEnabled = true
        }
        binding.vgvTab.setVerticalSpacing(dp(24f))
        binding.vgvTab.adapter = AdapterBuilder(ItemTypeConfig(R.layout.setting_item).apply {
            itemBind {
                val settingItem = item<SettingItem>()
                findView<TextView>(R.id.tab_title).setText(settingItem.titleRes)
                // The indicator keeps its space when hidden
                findView<View>(R.id.icon).visibility =
                    if (settingItem.selected) View.VISIBLE else View.INVISIBLE
                setText(R.id.text, settingItem.value)
            }
            itemFocusChanged { view, hasFocus ->
                view.animateFocus(hasFocus)
            }
            itemClick {
                // Rows are told apart only by their title resource. A row whose title matches no
                // branch does nothing when clicked.
                when (item<SettingItem>().titleRes) {
                    R.string.setting_device_name -> {
                        showDialog("SetDeviceNameDialog", DeviceNameDialogProvider)
                    }

                    R.string.setting_update -> {
                        viewModel.value.run {
                            val state = uiState.value
                            // If no fetch has finished, fetchedUpgrade is false, so the click
                            // starts a fetch and shows a wait toast. After a fetch, a force or
                            // suggest upgrade opens the prompt. Otherwise the server's tip message
                            // is shown, or no_upgrade_tip when that message is null or empty.
                            if (state.fetchedUpgrade) {
                                if (state.upgrade?.isForce() == true || state.upgrade?.isSuggest() == true) {
                                    UpgradeUtils.showUpgrade(
                                        this@SettingActivity,
                                        state.upgrade
                                    )
                                } else {
                                    val tipMsg = state.updateTipMsg
                                    CoroutineDispatchHelper.showToast(
                                        this@SettingActivity,
                                        if (tipMsg.isNullOrEmpty()) {
                                            getString(
                                                R.string.no_upgrade_tip
                                            )
                                        } else {
                                            tipMsg
                                        },
                                        Toast.LENGTH_SHORT
                                    )
                                }
                            } else {
                                // The result arrives through the uiState collector below. That
                                // collector opens the prompt itself, because this branch cannot
                                // wait for the fetch.
                                fetchUpgrade(true)
                                CoroutineDispatchHelper.showToast(
                                    this@SettingActivity,
                                    "正在处理，请稍后...",
                                    Toast.LENGTH_SHORT
                                )
                            }
                        }
                    }

                    R.string.setting_user_agreement -> {
                        showAgreementDialog(1)
                    }

                    R.string.setting_policy -> {
                        showAgreementDialog(2)
                    }

                    R.string.setting_problem -> {
                        showDialog("ProblemDialog", ProblemDialogProvider)
                    }

                    R.string.setting_video_code -> {
                        showDialog("SetVideoCodeDialog", VideoCodeDialogProvider(this@SettingActivity))
                    }
                }
            }
        })
        // collectLatest drops the work for a state once a newer one arrives. A null item list is
        // submitted as empty, so the grid clears.
        lifecycleScope.launchWhenCreated {
            viewModel.value.uiState.collectLatest {
                binding.vgvTab.adapterOf().submit(
                    it.items ?: listOf(),
                    diffCallback
                )
                // The prompt opens here only when the state marks the fetch as started by a user
                // click. A fetched state without that flag updates the list but shows nothing.
                if (it.fromUserClick && it.fetchedUpgrade && (it.upgrade?.isForce() == true || it.upgrade?.isSuggest() == true)) {
                    UpgradeUtils.showUpgrade(this@SettingActivity, it.upgrade)
                }
            }
        }

        Glide.with(this).load(R.drawable.bg).into(binding.ivBackground)

        // Background check at startup. Its result is kept in uiState, so a later click on the
        // update row can act on it at once.
        viewModel.value.fetchUpgrade(false)
    }

    /**
     * Shows the dialog registered under [tag], reusing an existing one unless it is detached.
     */
    fun showDialog(
        tag: String,
        dialogFragmentProvider: () -> DialogFragment
    ) {
        supportFragmentManager.run {
            // Example: a second click on the problem row finds the ProblemDialog already added
            // under its tag, so no new dialog is built and show is not called again. A detached
            // fragment, or a non-dialog fragment under that tag, is replaced by a fresh one from
            // the provider.
            var dialog = findFragmentByTag(tag)
            dialog = if (dialog is DialogFragment && !dialog.isDetached) {
                dialog
            } else {
                dialogFragmentProvider.invoke()
            }
            // Showing a fragment that is already added would add it to the fragment manager twice.
            if (!dialog.isAdded) dialog.show(this, tag)
        }
    }

    fun invoke(): SettingViewModel {
        return viewModel.value
    }

    /**
     * Items match by title resource and are compared with equals. Both casts assume the list holds
     * only SettingItem; any other type throws ClassCastException.
     */
    private class ItemDiffCallback : DiffCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            val item1 = oldItem as SettingItem
            val item2 = newItem as SettingItem
            return item1.titleRes == item2.titleRes
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            val item1 = oldItem as SettingItem
            val item2 = newItem as SettingItem
            return item1 == item2
        }

    }

    /**
     * The click handler passes type 1 for the user agreement row and 2 for the policy row. The
     * type goes into the tag, so each has its own dialog instance.
     */
    private fun showAgreementDialog(type:Int){
        showDialog("AgreementContentDialog-$type", AgreementContentDialogFactory(type))
    }

    companion object {

        const val ZERO = 0

    }

}
