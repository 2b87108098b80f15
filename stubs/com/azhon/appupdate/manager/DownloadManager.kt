// Stand-in for the app-update library's DownloadManager (com.azhon.appupdate, not served here).
package com.azhon.appupdate.manager

import android.content.Context
import android.content.Intent
import com.azhon.appupdate.service.DownloadService
import java.io.File

/** What to download and how; [download] starts the DownloadService on it. */
class DownloadManager(context: Context) {
    private val context: Context = context.applicationContext
    var apkUrl: String = ""
    var apkName: String = "update.apk"
    var forcedUpgrade: Boolean = false
    var httpManager: HttpDownloadManager? = HttpDownloadManager(File(this.context.cacheDir, "update"))

    fun download() {
        instance = this
        context.startService(Intent(context, DownloadService::class.java))
    }

    companion object {
        /** The manager of the current download, which the service runs. */
        var instance: DownloadManager? = null
            private set
    }
}
