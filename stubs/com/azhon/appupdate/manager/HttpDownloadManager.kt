// Stand-in for the app-update library's HTTP downloader (com.azhon.appupdate, not served here).
package com.azhon.appupdate.manager

import com.azhon.appupdate.base.bean.DownloadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Downloads a URL into [downloadDir] and reports its progress as DownloadStatus values. */
class HttpDownloadManager(private val downloadDir: File) {

    fun download(apkUrl: String, apkName: String): Flow<DownloadStatus> = flow {
        emit(DownloadStatus.Start)
        try {
            val file = File(downloadDir.apply { mkdirs() }, apkName)
            val connection = URL(apkUrl).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw java.io.IOException("HTTP ${connection.responseCode} for $apkUrl")
                }
                val max = connection.contentLength
                var progress = 0
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            progress += n
                            emit(DownloadStatus.Downloading(max, progress))
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            emit(DownloadStatus.Done(file))
            emit(DownloadStatus.Cancel)
        } catch (e: Exception) {
            emit(DownloadStatus.Error(e))
        }
    }.flowOn(Dispatchers.IO)
}
