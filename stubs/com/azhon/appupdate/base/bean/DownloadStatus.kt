// Stand-in for the app-update library's download states (com.azhon.appupdate, not served here).
package com.azhon.appupdate.base.bean

import java.io.File

/** What a download reports, in order: Start, Downloading..., Done, Cancel; or Error. */
sealed class DownloadStatus {
    object Start : DownloadStatus()

    class Downloading(val max: Int, val progress: Int) : DownloadStatus()

    /** The whole file is written. */
    class Done(val file: File) : DownloadStatus()

    /** The download is over: the service can stop. */
    object Cancel : DownloadStatus()

    class Error(val error: Throwable) : DownloadStatus()
}
