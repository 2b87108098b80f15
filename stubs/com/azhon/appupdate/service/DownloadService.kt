// Stand-in for the app-update library's DownloadService (com.azhon.appupdate, not served here).
package com.azhon.appupdate.service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.util.Log
import app.update.DownloadJob
import com.azhon.appupdate.manager.DownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/** Runs the current DownloadManager's download (through the app's DownloadJob). */
class DownloadService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    lateinit var manager: DownloadManager

    /** The last progress reported: bytes so far and in all (-1 when unknown). */
    var progress = 0 to -1
        private set

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val current = DownloadManager.instance ?: return START_NOT_STICKY.also { stopSelf() }
        manager = current
        scope.launch { DownloadJob(this@DownloadService).run() }
        return START_NOT_STICKY
    }

    fun start() {
        progress = 0 to -1
    }

    fun updateProgress(max: Int, progress: Int) {
        this.progress = progress to max
    }

    /** Hands the downloaded package to the system installer. */
    fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    fun cancel() {
        stopSelf()
    }

    fun fail(error: Throwable) {
        Log.e("DownloadService", "download failed", error)
        stopSelf()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
