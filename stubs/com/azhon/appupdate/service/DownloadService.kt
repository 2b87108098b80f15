// Stand-in for the app-update library's DownloadService (com.azhon.appupdate, not served here).
package com.azhon.appupdate.service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.util.Log
import androidx.core.content.FileProvider
import app.update.DownloadJob
import com.azhon.appupdate.manager.DownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.security.MessageDigest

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

    fun downloading(max: Int, progress: Int) {
        this.progress = progress to max
        manager.listener?.downloading(max, progress)
    }

    /** Checks the downloaded package against the expected MD5 and hands it to the system installer. */
    fun done(file: File) {
        val md5 = MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        if (manager.apkMD5.isNotEmpty() && !md5.equals(manager.apkMD5, true)) {
            return error(IOException("MD5 $md5 of ${file.name} is not ${manager.apkMD5}"))
        }
        manager.listener?.done(file)
        val uri: Uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    fun cancel() {
        stopSelf()
    }

    fun error(error: Throwable) {
        Log.e("DownloadService", "download failed", error)
        manager.listener?.error(error)
        stopSelf()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
