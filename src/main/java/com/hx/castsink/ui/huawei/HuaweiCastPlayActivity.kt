/*
 * Hosts a HiSightSurfaceView, exposes it through static companion fields, and turns surface and
 * lifecycle events into local broadcasts. onCreate publishes the view as surfaceView and registers
 * PlayReceiver for the hide-play and network-quality actions. It also hooks SurfaceCallback, which
 * keeps isSurfaceReady current and broadcasts play when the surface is created and pause when it
 * is destroyed. onStop always unregisters and finishes, first broadcasting disconnect unless a
 * hide-play broadcast has already cleared finishOnStop.
 */
package com.hx.castsink.ui.huawei

import bindings.ChildViews
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.WindowManager
import android.widget.FrameLayout
import com.huawei.castpluskit.HiSightSurfaceView
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.R
import logging.LogConfig
import util.CoroutineDispatchHelper
import com.hx.castsink.databinding.PlayBinding
import app.launcher.LauncherBasePage
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class HuaweiCastPlayActivity : LauncherBasePage() {

    private lateinit var binding: PlayBinding
    private var playReceiver: PlayReceiver? = null
    /**
     * True by default, so any stop broadcasts disconnect. Only PlayReceiver sets it to false, just
     * before it finishes the page.
     */
    var finishOnStop = true
    /**
     * A single instance is kept, so the same callback object is the one added to the holder.
     */
    private val surfaceCallback = SurfaceCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_huawei_play, null, false)
        val hiSightView = ChildViews.find(view, R.id.svSight) as HiSightSurfaceView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.svSight)
            )
        val playBinding = PlayBinding(view as FrameLayout, hiSightView)
        binding = playBinding
        setContentView(playBinding.root)
        // Published before the surface callback is attached, so readers of surfaceView can get the
        // view before isSurfaceReady turns true.
        surfaceView = binding.surface

        val receiver = PlayReceiver()
        val flt = IntentFilter().apply {
            addAction(HuaweiCastService.CastServicePool.hidePlayAction)
            addAction(HuaweiCastService.CastServicePool.networkQualityAction)
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, flt)
        playReceiver = receiver

        val surface = binding.surface
        // setSecure(false) leaves the surface content visible to screenshots and non-secure
        // displays.
        surface.setSecure(false)
        surface.holder.addCallback(surfaceCallback)
        // Only the key-up of BACK finishes the page. The key-down returns false and is passed on.
        // The listener fires only while the surface view has key focus.
        surface.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                finish()
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // Kept on from onStart and cleared in onStop, so the screen stays awake only while the
        // page is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * This page never survives being stopped. It always unregisters and finishes here; onDestroy
     * only lets go of the static surface.
     */
    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (finishOnStop) {
            if (2 >= LogConfig.level) {
                Log.i("HuaweiCastService", "Finish is self behavior, send broadcast to service.")
            }
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(HuaweiCastService.CastServicePool.disconnectAction))
        }
        // Unregistering here rather than in onDestroy means a hide-play or network-quality
        // broadcast sent after the stop no longer reaches this page.
        playReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        playReceiver = null
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A later page may have published its own surface already.
        if (surfaceView === binding.surface) surfaceView = null
    }

    companion object {
        @JvmStatic
        var surfaceView: HiSightSurfaceView? = null
            private set
        @JvmStatic
        var isSurfaceReady: Boolean = false
            private set
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            if (2 >= LogConfig.level) {
                Log.i("HuaweiCastService", "surfaceChanged")
            }
            // Marks the surface ready without broadcasting. Only surfaceCreated sends playAction,
            // so a resize does not restart playback.
            isSurfaceReady = true
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            if (2 >= LogConfig.level) {
                Log.i("HuaweiCastService", "surfaceCreated")
            }
            isSurfaceReady = true
            LocalBroadcastManager.getInstance(this@HuaweiCastPlayActivity)
                .sendBroadcast(Intent(HuaweiCastService.CastServicePool.playAction))
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            if (2 >= LogConfig.level) {
                Log.i("HuaweiCastService", "surfaceDestroyed")
            }
            // Cleared before pauseAction is sent, so a receiver that checks isSurfaceReady on
            // pause already sees false.
            isSurfaceReady = false
            LocalBroadcastManager.getInstance(this@HuaweiCastPlayActivity)
                .sendBroadcast(Intent(HuaweiCastService.CastServicePool.pauseAction))
        }
    }

    private inner class PlayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                HuaweiCastService.CastServicePool.hidePlayAction -> {
                    if (2 >= LogConfig.level) {
                        Log.i("HuaweiCastService", "hide play")
                    }
                    // The flag is cleared before finish so the onStop that follows skips the
                    // disconnect broadcast.
                    this@HuaweiCastPlayActivity.also {
                        it.finishOnStop = false
                        it.finish()
                    }
                }

                HuaweiCastService.CastServicePool.networkQualityAction -> {
                    // When the extra is missing the value is -1000. Only exactly -1 shows the tip;
                    // every other value, including a missing extra, does nothing.
                    val quality = intent?.getIntExtra("networkQuality", -1000)
                    if (quality == -1) {
                        CoroutineDispatchHelper.showMessage(this@HuaweiCastPlayActivity, R.string.network_bad_tip)
                    }
                }
            }
        }
    }
}
