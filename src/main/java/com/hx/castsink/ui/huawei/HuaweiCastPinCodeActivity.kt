/*
 * Shows a pin and a device name taken from the launching intent, and closes itself when a local
 * hide-pin broadcast arrives. onCreate inflates the layout, wraps the required views in
 * PinCodeBinding and registers HideReceiver with LocalBroadcastManager. It then either fills the
 * views or finishes at once when the pin is null or blank. onDestroy unregisters the receiver, so
 * the registration made in onCreate is undone on every path.
 */
package com.hx.castsink.ui.huawei

import bindings.ChildViews
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.R
import logging.LogConfig
import com.hx.castsink.databinding.PinCodeBinding
import app.launcher.LauncherBasePage
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class HuaweiCastPinCodeActivity : LauncherBasePage() {

    private lateinit var binding: PinCodeBinding
    private var hideReceiver: HideReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_huawei_pin_code, null, false)
        // Looks up a child by id and throws with the resource name when it is absent, so a layout
        // that lacks one of the seven text views fails here at startup.
        fun requireText(id: Int): TextView =
            ChildViews.find(view, id) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val deviceNameText = requireText(R.id.tvDeviceName)
        val pinDigit1 = requireText(R.id.tvPin1)
        val pinDigit2 = requireText(R.id.tvPin2)
        val pinDigit3 = requireText(R.id.tvPin3)
        val pinDigit4 = requireText(R.id.tvPin4)
        val pinDigit5 = requireText(R.id.tvPin5)
        val pinDigit6 = requireText(R.id.tvPin6)
        val root = view as LinearLayout
        binding = PinCodeBinding(
            root, deviceNameText, pinDigit1, pinDigit2, pinDigit3, pinDigit4, pinDigit5, pinDigit6
        )
        setContentView(root)

        // Registered before the pin is checked, so even the early-finish path holds a
        // registration, which onDestroy later removes.
        val receiver = HideReceiver()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, IntentFilter(HuaweiCastService.CastServicePool.hidePinAction))
        hideReceiver = receiver

        val pinCode = intent.getStringExtra("pinCode")
        val deviceName = intent.getStringExtra("deviceName")
        // A null or blank pin closes the page. The warning is logged only when LogConfig.level is
        // 3 or lower.
        if (pinCode.isNullOrBlank()) {
            if (3 >= LogConfig.level) {
                Log.w("HuaweiCastService", "pin code is null or empty: $pinCode")
            }
            finish()
        } else {
            binding.deviceNameText.text = deviceName
            try {
                // Each of the first six characters goes into one digit view, and any characters
                // past the sixth are ignored. A shorter pin such as "1234" fills four views and
                // then throws on chars[4]. The catch below absorbs that, leaving the remaining
                // digits as the layout had them.
                pinCode.toCharArray().let { chars ->
                    binding.pinDigit1.text = chars[0].toString()
                    binding.pinDigit2.text = chars[1].toString()
                    binding.pinDigit3.text = chars[2].toString()
                    binding.pinDigit4.text = chars[3].toString()
                    binding.pinDigit5.text = chars[4].toString()
                    binding.pinDigit6.text = chars[5].toString()
                }
            } catch (e: Throwable) {
                if (3 >= LogConfig.level) {
                    Log.w("HuaweiCastService", "pin code display with error", e)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        hideReceiver = null
    }

    private inner class HideReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action is compared again, so any other intent that reaches this receiver is
            // ignored.
            if (HuaweiCastService.CastServicePool.hidePinAction == intent?.action) {
                if (1 >= LogConfig.level) {
                    Log.i("HuaweiCastService", "hide pin")
                }
                // Qualified this is needed because a bare this here is the receiver, not the
                // activity.
                this@HuaweiCastPinCodeActivity.finish()
            }
        }
    }
}
