/*
 * Defines the home screen's start-up steps as a sealed set, each run with the WorkChain that gives
 * it the activity and doNext. A step either calls doNext before it returns, or leaves that call to
 * a later callback, as the permission step does with the dialog's answer.
 */
package app.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.udf.DeviceName
import app.ui.dialog.LocationPermissionDialog
import castserver.CastServer
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.content.DaemonService
import kotlinx.coroutines.launch

/**
 * One step of the home screen's start-up [WorkChain]; a step that has ended calls doNext.
 */
sealed class ChainTask {
    abstract suspend fun execute(chain: WorkChain)

    /**
     * The Wi-Fi name on the tutorial pages needs the location permission: without it the
     * permission dialog explains and asks, and the chain goes on with either answer.
     */
    class LocationPermissionTask : ChainTask() {
        override suspend fun execute(chain: WorkChain) {
            val activity = chain.activity
            val permission = Manifest.permission.ACCESS_FINE_LOCATION
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                // Already granted, so the dialog is skipped and the chain goes straight on.
                chain.doNext()
                return
            }
            val dialog = LocationPermissionDialog()
            dialog.listener = LocationPermissionDialog.PermissionResultListener {
                // The result callback is not a suspend context, so doNext is launched in the
                // activity's lifecycle scope. That scope also cancels the call if the activity is
                // destroyed first.
                activity.lifecycleScope.launch { chain.doNext() }
            }
            dialog.show(activity.supportFragmentManager, "LocationPermissionDialog")
        }
    }

    /**
     * Starts the cast services: the Huawei cast service, which the phones discover and connect to,
     * and DaemonService, which runs the DLNA renderer under the stored device name.
     */
    class StartServicesTask : ChainTask() {
        override suspend fun execute(chain: WorkChain) {
            chain.activity.startService(Intent(chain.activity, HuaweiCastService::class.java))
            CastServer.instance.setDeviceName(DeviceName.get().getDeviceName())
            chain.activity.startService(Intent(chain.activity, DaemonService::class.java))
            // startService returns at once, so the chain goes on without waiting for either
            // service to run.
            chain.doNext()
        }
    }
}
