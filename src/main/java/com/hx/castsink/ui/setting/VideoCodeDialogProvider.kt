/*
 * Builds a VideoCodeDialog on each call and gives it the settings activity's SettingViewModel
 * before showDialog shows it.
 */
package com.hx.castsink.ui.setting

import androidx.fragment.app.DialogFragment
import dialog.VideoCodeDialog

class VideoCodeDialogProvider(private val activity: SettingActivity) : () -> DialogFragment {

    override fun invoke(): DialogFragment {
        return VideoCodeDialog().also {
            it.viewModel = activity.invoke()
        }
    }

}
