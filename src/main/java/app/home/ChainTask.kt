package app.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ui.dialog.LocationPermissionDialog
import com.hx.castsink.HuaweiCastService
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
    class InitialTask : ChainTask() {
        override suspend fun execute(chain: WorkChain) {
            val activity = chain.activity
            val permission = Manifest.permission.ACCESS_FINE_LOCATION
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                chain.doNext()
                return
            }
            val dialog = LocationPermissionDialog()
            dialog.listener = LocationPermissionDialog.PermissionResultListener {
                activity.lifecycleScope.launch { chain.doNext() }
            }
            dialog.show(activity.supportFragmentManager, "LocationPermissionDialog")
        }
    }

    /** Starts the Huawei cast service, which the phones discover and connect to. */
    class TaskBinderStub : ChainTask() {
        override suspend fun execute(chain: WorkChain) {
            chain.activity.startService(Intent(chain.activity, HuaweiCastService::class.java))
            chain.doNext()
        }
    }
}
