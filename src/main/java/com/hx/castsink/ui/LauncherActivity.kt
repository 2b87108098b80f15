/*
 * Startup screen that either goes straight to home or shows an agreement fragment first. Setup
 * work starts in onCreate only when App.configValid, proceedOrShowAgreement picks the branch, and
 * the agreement callbacks end the flow: agreeing opens home, declining ends the process. Back
 * presses do nothing while backBlocked is true.
 */
package com.hx.castsink.ui

import android.os.Bundle
import android.os.Process
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.hx.castsink.App
import com.hx.castsink.R
import com.hx.castsink.ui.dialog.AgreementDialog
import com.hx.castsink.ui.home.openHome
import app.udf.DeviceName
import kotlinx.coroutines.launch
import app.launcher.LauncherBasePage
import app.launcher.LauncherViewModel
import app.launcher.doWork
import me.jessyan.autosize.internal.CustomAdapt

/**
 *   @desc: 启动页面
 */

class LauncherActivity : LauncherBasePage(), AgreementDialog.AgreementListener, CustomAdapt {

    val viewModel = viewModels<LauncherViewModel>()

    override fun getSizeInDp(): Float = 0f

    override fun isBaseOnWidth(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated launcher gets its agreement fragment back, which needs the container.
        if (supportFragmentManager.findFragmentByTag("agreement") != null) {
            setContentView(R.layout.activity_launcher_no_loading)
        }
        if (App.configValid) {
            lifecycleScope.launch {
                doWork(this@LauncherActivity)
            }
        }
    }

    // 阻止返回
    var backBlocked = true

    override fun onBackPressed() {
        if (backBlocked) {
            return
        }
        finish()
        // Killing its own process right after finish makes leaving the launcher end the whole app,
        // not just this screen.
        Process.killProcess(Process.myPid())
    }

    override fun onDecline() {
        finish()
        Process.killProcess(Process.myPid())
    }

    override fun onAgree() {
        // Home is opened from this activity before finish removes it.
        App.instanceHolder.openHome(this)
        finish()
    }

    companion object {
        fun proceedOrShowAgreement(activity: LauncherActivity) {
            if (DeviceName.get().isAgreementAllowed()) {
                App.instanceHolder.openHome(activity)
                activity.finish()
            } else {
                val tagAgreement = "agreement"

                val hasAgreementAlready =
                    activity.supportFragmentManager.findFragmentByTag(tagAgreement) != null
                // The tag check keeps a repeated call, or a recreated activity that restored the
                // fragment, from adding a duplicate dialog.
                if (!hasAgreementAlready) {
                    activity.setContentView(R.layout.activity_launcher_no_loading)
                    val agreementDialog = AgreementDialog()
                    // A commit runs asynchronously, so the tag lookup only finds the fragment once
                    // the transaction has executed.
                    activity.supportFragmentManager.beginTransaction()
                        .replace(R.id.container, agreementDialog, tagAgreement).commit()
                }
            }
        }
    }

}
