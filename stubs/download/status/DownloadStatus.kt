// Stand-in for the app-update library's download states (com.azhon.appupdate, not served here).
package download.status

import java.io.File

/** What a download reports, in order: Idle, Downloading..., Apk, Success; or Failure. */
sealed class DownloadStatus {
    object Idle : DownloadStatus()

    class Downloading(val max: Int, val progress: Int) : DownloadStatus()

    /** The whole file is written. */
    class Apk(val file: File) : DownloadStatus()

    object Success : DownloadStatus()

    class Failure(val error: Throwable) : DownloadStatus()
}
