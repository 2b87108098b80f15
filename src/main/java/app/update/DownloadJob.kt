package app.update

import com.azhon.appupdate.service.DownloadService
import download.status.DownloadStatus

class DownloadJob(private val service: DownloadService) {

	suspend fun run() {
		// Throws when httpManager is null; returns only after the download flow completes.
		service.manager.httpManager!!.download(
			service.manager.apkUrl,
			service.manager.apkName
		)
			.collect {
				when (it) {
					is DownloadStatus.Idle -> {
						service.start()
					}
					is DownloadStatus.Downloading -> {
						service.updateProgress(it.max, it.progress)
					}
					is DownloadStatus.Apk -> {
						service.install(it.file)
					}
					is DownloadStatus.Success -> {
						// Success only cancels; installing happens on the Apk status.
						service.cancel()
					}
					is DownloadStatus.Failure -> {
						service.fail(it.error)
					}
				}
			}
	}
}
