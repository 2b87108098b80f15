package com.android.cast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.PlayerManager

@RunWith(RobolectricTestRunner::class)
class GysCastServiceTest {

    @Test
    fun firstErrorOfUrlAsksRetryThenStop() {
        val app = RuntimeEnvironment.getApplication()
        val received = mutableListOf<String>()
        val filter = IntentFilter(GysCastService.ACTION_RETRY).apply { addAction(GysCastService.ACTION_STOP_RETRY) }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.action + " " + intent.getStringExtra("retry_url")
            }
        }, filter)
        Robolectric.buildService(GysCastService::class.java).create()
        val listener = PlayerManager.instance.errorListener!!
        listener.onError(-2, "http://a")
        listener.onError(1, "http://a")
        listener.onError(1, "http://b")
        listener.onError(1, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf(
                "${GysCastService.ACTION_RETRY} http://a",
                "${GysCastService.ACTION_STOP_RETRY} http://a",
                "${GysCastService.ACTION_RETRY} http://b",
                "${GysCastService.ACTION_STOP_RETRY} null",
            ),
            received,
        )
    }
}
