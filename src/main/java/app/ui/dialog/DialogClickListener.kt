/*
 * Routes clicks from several screens through one listener. type picks both the action and the
 * class that owner is cast to, so a mismatched pair throws ClassCastException when the click
 * happens. 0 declines an AgreementDialog, 1 shows the keyboard for DeviceNameDialog, and 2 starts
 * the location permission request for LocationPermissionDialog. 3 shows the device-name dialog
 * from HomeActivity, and any other value toggles the cast switch in CastSettingsFragment.
 */
package app.ui.dialog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.home.DeviceNameFragmentFactory
import com.hjq.permissions.PermissionPageFragment
import com.hx.castsink.App
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.ui.dialog.AgreementDialog
import com.hx.castsink.ui.home.HomeActivity
import com.hx.castsink.ui.home.openHome
import com.hx.castsink.ui.settings.CastSettingsFragment
import settings.AppSettings
import util.PrefStore

class DialogClickListener(
    private val owner : Any,
    private val type : Int
) : View.OnClickListener{

    override fun onClick(v: View) {
        when(type) {
            0 -> {
                (owner as AgreementDialog).apply {
                    dismiss()
                    // With no listener, declining opens home and finishes the activity instead.
                    listener?.onDecline()?:run {
                        App.instanceHolder.openHome(v.context)
                        activity?.finish()
                    }
                }
            }
            1 -> {
                (owner as DeviceNameDialog).apply {
                    val imm = binding.nameInput.run {
                        // The input method manager is looked up from the input's own context; flag
                        // 0 passes no extra flags.
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    }
                    imm.showSoftInput(binding.nameInput,0)
                }
            }
            2 -> {
                (owner as LocationPermissionDialog).apply {
                    // request permissions
                    val permissions = ArrayList<String>()
                    // Only a permission that is not yet granted is added, so when fine location is
                    // already granted the fragment is still added, with an empty list.
                    if(ContextCompat.checkSelfPermission(v.context,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                    // This callback dismisses the dialog and reports the outcome to its listener.
                    val callback = LocationPermissionCallback(this)
                    activity?.let {
                        // No request is made for an activity that is finishing or destroyed.
                        if (it.isFinishing || it.isDestroyed) {
                            return@let
                        }
                        val fragment = PermissionPageFragment()
                        val bundle = Bundle()
                        bundle.putStringArrayList("request_permissions", permissions)
                        fragment.arguments = bundle
                        fragment.setRetainInstance(true)
                        fragment.requestFlag = true
                        fragment.callback = callback
                        // Adds the fragment with no container through the activity's platform
                        // fragmentManager, tagged by its toString; commitAllowingStateLoss does
                        // not throw if the activity state was already saved.
                        it.fragmentManager.beginTransaction().add(fragment, fragment.toString())
                            .commitAllowingStateLoss()
                    }
                }
            }
            3 -> {
                (owner as HomeActivity).apply {
                    // Reuses an existing DialogFragment under the same tag that show uses below;
                    // otherwise a new one comes from DeviceNameFragmentFactory.
                    var fragment = supportFragmentManager.findFragmentByTag("")
                    if (fragment !is DialogFragment) {
                        fragment = DeviceNameFragmentFactory()
                    }
                    fragment.show(supportFragmentManager, "")
                }
            }
            else -> {
                (owner as CastSettingsFragment).apply {
                    // Negates the current setting: if it is enabled, false is written and
                    // discoverable false is broadcast, and then refreshSwitch redraws the control.
                    val hwCastEnabled = !AppSettings.isHwCastEnabled()
                    PrefStore.putBoolean(AppSettings.store, "hw_cast_switch", hwCastEnabled)
                    Intent(HuaweiCastService.discoverableAction).apply {
                        putExtra("discoverable",hwCastEnabled)
                    }.run {
                        // LocalBroadcastManager keeps the broadcast inside the app's process; it
                        // is reached through the application instance from App.instanceHolder.
                        LocalBroadcastManager.getInstance(App.instanceHolder.instance).sendBroadcast(this)
                    }
                    refreshSwitch()
                }
            }
        }
    }
}
