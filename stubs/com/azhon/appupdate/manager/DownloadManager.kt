// Stand-in for the app-update library's DownloadManager (com.azhon.appupdate, not served here).
package com.azhon.appupdate.manager

import android.content.Context
import android.content.Intent
import com.azhon.appupdate.service.DownloadService
import com.azhon.appupdate.view.UpdateDialog
import java.io.File

/** What to download and how; [download] offers it in the update dialog, whose button starts the DownloadService. */
class DownloadManager(private val activity: Context) {
    private val context: Context = activity.applicationContext
    var apkUrl: String = ""
    var apkName: String = "update.apk"
    var apkVersionName: String = ""
    var apkSize: String = ""
    var apkDescription: String = ""
    /** The expected MD5 of the file; the download fails when it differs (empty: not checked). */
    var apkMD5: String = ""
    var forcedUpgrade: Boolean = false
    var httpManager: HttpDownloadManager? = HttpDownloadManager(File(this.context.cacheDir, "update"))
    /** Told of the download's progress, end and failure (the update dialog). */
    var listener: DownloadListener? = null

    fun download() {
        instance = this
        UpdateDialog(activity, this).show()
    }

    /** Starts the DownloadService on this manager. */
    fun startDownload() {
        instance = this
        context.startService(Intent(context, DownloadService::class.java))
    }

    interface DownloadListener {
        fun downloading(max: Int, progress: Int)
        fun done(apk: File)
        fun error(e: Throwable)
    }

    companion object {
        /** The manager of the current download, which the service runs. */
        var instance: DownloadManager? = null
            private set
    }
}
