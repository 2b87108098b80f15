/*
 * Shows a dialog listing preset device names plus a custom entry, and applies the chosen name
 * through GlobalRepository. onCreateView inflates the binding and gives the grid an adapter: a
 * binder that activates the row matching the stored id, a click handler and a focus animation. It
 * then submits five items. A preset click changes the name, marks its row and dismisses the
 * dialog. The custom entry instead opens DeviceNameDialog, whose listener reads binding, so
 * binding must already be set when the listener fires.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import adapter.AdapterBuilder
import adapter.ItemBinder
import adapter.ItemTypeConfig
import adapter.adapterOf
import app.ext.dp
import com.hx.castsink.databinding.DialogSetNameBinding
import ext.animateFocus
import settings.AppSettings
import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository

class DeviceNameFragment : DialogFragment() {
    init {
        // Runs in the constructor, so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Problem_Dialog)
    }

    companion object {
        /**
         * Activates the child equal to target and deactivates every other child currently attached
         * to the grid; rows that are not attached are not touched here.
         */
        fun updateSelection(fragment: DeviceNameFragment, target: View) {
            // 确保同时只有按钮为打勾状态
            fragment.binding.vgvDeviceName.children.forEach { itemView ->
                itemView.isActivated = target == itemView
            }
        }

        const val DEFAULT_INDEX = 0
    }

    /**
     * Public so CustomDeviceNameListener can reach the grid; it is assigned in onCreateView, and
     * reading it earlier throws.
     */
    lateinit var binding: DialogSetNameBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogSetNameBinding.inflate(inflater)
        binding.root.context.let { context ->
            binding.vgvDeviceName.setVerticalSpacing(context.dp(24f))
        }

        binding.vgvDeviceName.layoutManager?.isAutoMeasureEnabled = true
        binding.vgvDeviceName.adapter = AdapterBuilder(ItemTypeConfig(R.layout.item_device_name).apply {
            itemBind(DeviceNameItemBinder)
            itemClick { itemView ->
                val data = item<DeviceNameItem>()
                // Only these four preset ids take the direct path; any other id, which in the
                // submitted list is btn_custom, opens the custom-name dialog.
                when (data.id) {
                    R.id.btn_living_room,
                    R.id.btn_study_Room,
                    R.id.btn_bedroom,
                    R.id.btn_phone,
                        -> {
                        GlobalRepository.changeDeviceName(data.name, data.id)
                        updateSelection(this@DeviceNameFragment, itemView)
                        dismiss()
                    }

                    else -> {
                        // The tag lookup keeps a repeated click from stacking a second custom
                        // dialog while one is already showing.
                        if (parentFragmentManager.findFragmentByTag("CustomDeviceNameDialog") !is DeviceNameDialog) {
                            // Calling the factory object invokes it, so each click that passes the
                            // check gets a fresh dialog.
                            CustomDeviceNameDialogFactory().apply {
                                listener = CustomDeviceNameListener(this@DeviceNameFragment)
                            }.show(parentFragmentManager, "CustomDeviceNameDialog")
                        }
                    }
                }
            }
            itemFocusChanged(DeviceNameFocusHandler)
        })

        // Order matters: the phone entry with the default name comes first and the custom entry
        // comes last, which CustomDeviceNameListener relies on when it selects the final row.
        binding.vgvDeviceName.adapterOf().submit(arrayListOf(
            DeviceNameItem(AppSettings.defaultDeviceName(), R.id.btn_phone),
            DeviceNameItem(getString(R.string.device_name_bedroom), R.id.btn_bedroom),
            DeviceNameItem(getString(R.string.device_name_living_room), R.id.btn_living_room),
            DeviceNameItem(getString(R.string.device_name_study_room), R.id.btn_study_Room),
            DeviceNameItem(getString(R.string.device_name_custom), R.id.btn_custom),
        ))

        return binding.root
    }

    private object DeviceNameItemBinder : ((ItemBinder) -> Unit) {
        override fun invoke(holder: ItemBinder) {
            // The stored id defaults to btn_phone, so with nothing saved the phone row is the one
            // shown as selected.
            val item = holder.item<DeviceNameItem>().also { holder.setText(R.id.tv_device_name, it.name) }
            // Mark the item matching the stored device name selection
            if (AppSettings.store.sharedPreferences.getInt("device_name_id", R.id.btn_phone) == item.id) holder.view.isActivated = true
        }
    }

    private object DeviceNameFocusHandler : ((ItemBinder, View, Boolean) -> Unit) {
        override fun invoke(holder: ItemBinder, view: View, hasFocus: Boolean) {
            view.animateFocus(hasFocus)
        }
    }
}
