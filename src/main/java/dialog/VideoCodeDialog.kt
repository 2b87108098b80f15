package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import adapter.AdapterBuilder
import adapter.ItemTypeConfig
import adapter.adapterOf
import app.ext.dp
import cast.CastConfig
import com.hx.castsink.R
import com.hx.castsink.databinding.DialogSetNameBinding
import ui.setting.SettingViewModel

/**
 * Lists the decode modes with the stored one marked; choosing one stores it in the one decode-mode
 * setting, shows it in the settings row and closes.
 */
class VideoCodeDialog : DialogFragment() {
    var viewModel: SettingViewModel? = null

    init {
        setStyle(STYLE_NO_TITLE, R.style.Theme_Problem_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSetNameBinding.inflate(inflater)
        binding.vgvDeviceName.setVerticalSpacing(binding.root.context.dp(24f))
        binding.vgvDeviceName.adapter = AdapterBuilder(ItemTypeConfig(R.layout.item_device_name).apply {
            itemBind {
                val mode = item<Map.Entry<Int, String>>()
                setText(R.id.tv_device_name, mode.value)
                view.isActivated = mode.key == CastConfig.instance.playerMode
            }
            itemClick {
                val mode = item<Map.Entry<Int, String>>()
                CastConfig.instance.playerMode = mode.key
                viewModel?.uiState?.apply {
                    value = value.copy(items = value.items.map {
                        if (it.titleRes == R.string.setting_video_code) it.copy(value = mode.value) else it
                    })
                }
                dismiss()
            }
        })
        binding.vgvDeviceName.adapterOf().submit(CastConfig.instance.playerModes.entries.toList())
        return binding.root
    }
}
