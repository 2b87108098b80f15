package com.hx.castsink.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import app.launcher.BaseLayoutFragment
import app.ui.dialog.DialogClickListener
import com.hx.castsink.R
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import settings.AppSettings

/**
 * The CAST tab's page: the Huawei cast switch and the way to the cast password screen. Clicking
 * the switch's row flips the switch (DialogClickListener's last branch), which then shows the new state.
 */
class CastSettingsFragment : BaseLayoutFragment(R.layout.tutorials_hw_cast_layout) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.hwCastSwitchLayout).setOnClickListener(DialogClickListener(this, 4))
        view.findViewById<View>(R.id.hwCastPwdText).setOnClickListener {
            startActivity(Intent(it.context, HuaweiPwdActivity::class.java))
        }
        refreshSwitch()
    }

    /** Shows the stored state of the Huawei cast switch. */
    fun refreshSwitch() {
        view?.findViewById<CompoundButton>(R.id.hwCastSwitch)?.isChecked = AppSettings.isHwCastEnabled()
    }
}
