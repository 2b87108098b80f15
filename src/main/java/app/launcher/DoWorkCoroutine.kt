/*
 * Runs the launcher start-up step in the caller's coroutine scope. A child job either pings
 * through the activity's view model, when the agreement is already allowed, or loads the agreement
 * text on the IO dispatcher. The caller then waits 1.5 seconds, clears backBlocked and lets
 * LauncherActivity pick the next screen. Other failures print a stack trace and show a short
 * toast.
 */
package app.launcher

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.udf.DeviceName
import com.hx.castsink.App
import com.hx.castsink.ui.LauncherActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig
import util.CoroutineDispatchHelper

suspend fun CoroutineScope.doWork(activity: LauncherActivity) {
    try {
        launch {
            if (DeviceName.get().isAgreementAllowed()) {
                // These jobs belong to viewModelScope, so the delay below does not wait for them.
                activity.viewModel.value.viewModelScope.launch {
                    activity.viewModel.value.ping()
                }
            } else {
                val viewModel = activity.viewModel.value
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.fetchAgreement()
                }
            }
        }
        // Keep the launcher screen up for a moment before moving on
        withContext(Dispatchers.Default) {
            delay(1500)
        }
        // Cleared only once the delay ends.
        activity.backBlocked = false
        LauncherActivity.proceedOrShowAgreement(activity)
    } catch (e: Throwable) {
        // A cancelled scope (the launcher went away) is no failure: it goes on as cancellation.
        if (e is CancellationException) throw e
        e.printStackTrace()
        CoroutineDispatchHelper.showToast(App.instanceHolder.instance, "\u51fa\u4e86\u4e00\u70b9\u5c0f\u6545\u969c", Toast.LENGTH_SHORT)
        if (LogConfig.level <= 4) {
            Log.e(null, "WorkProcessor Perm: Illegal Activity(activity.isFinishing || activity.isDestroyed),how do next?", null)
        }
    }
}
