/*
 * Reads and writes the agreement flag and device name in AppSettings' shared preferences, and
 * binds a TextView that opens the settings screen. Callers reach one lazily created default
 * implementation through get().
 */
package app.udf

import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ext.dp
import com.hx.castsink.R
import com.hx.castsink.ui.setting.SettingActivity
import settings.AppSettings

abstract class DeviceName {

	abstract fun isAgreementAllowed(): Boolean

	abstract fun getDeviceName(): String

	abstract fun setDeviceName(name: String)

	abstract fun bindView(activity: FragmentActivity, textView: TextView)

	companion object {

		// Built on the first get() and reused afterwards; lazy's default mode synchronizes that
		// first creation.
		private val defaultImpl by lazy { DefaultDeviceName() }

		fun get(): DeviceName {
			return defaultImpl
		}
	}

	private class DefaultDeviceName : DeviceName() {

		override fun isAgreementAllowed(): Boolean {
			// Stays false until the key is written.
			return AppSettings.store.sharedPreferences.getBoolean("allow_agreement", false)
		}

		/**
		 * Both a missing key and a stored empty string fall back to the default name.
		 */
		override fun getDeviceName(): String {
			// 未保存过名称时使用默认设备名
			return AppSettings.store.sharedPreferences.getString("device_name", "").takeIf { !it.isNullOrEmpty() }
				?: AppSettings.defaultDeviceName()
		}

		override fun setDeviceName(name: String) {
			AppSettings.store.putString("device_name", name)
		}

		/**
		 * Shows the settings label with an icon; a click opens the settings.
		 */
		override fun bindView(activity: FragmentActivity, textView: TextView) {
			textView.setText(R.string.home_status_setting)
			textView.setCompoundDrawables(
				ContextCompat.getDrawable(
					textView.context,
					R.drawable.home_status_setting
				)?.apply {
					// setCompoundDrawables needs explicit bounds to draw, unlike the
					// WithIntrinsicBounds variant; this makes the icon 36 dp square.
					setBounds(0, 0, 36f.dp.toInt(), 36f.dp.toInt())
				},
				null,
				null,
				null
			)
			textView.setOnClickListener { view ->
				activity.startActivity(Intent(activity, SettingActivity::class.java))
			}
		}
	}
}
