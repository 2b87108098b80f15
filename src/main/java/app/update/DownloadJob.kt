/*
 * Downloads the manager's apk and forwards each emitted status to the matching DownloadService
 * callback; run suspends until that flow completes.
 */
package app.update

import com.azhon.appupdate.service.DownloadService
import com.azhon.appupdate.base.bean.DownloadStatus

class DownloadJob(private val service: DownloadService) {

	suspend fun run() {
		// Throws NullPointerException when the manager has no httpManager.
		service.manager.httpManager!!.download(
			service.manager.apkUrl,
			service.manager.apkName
		)
			.collect {
				when (it) {
					is DownloadStatus.Start -> {
						service.start()
					}
					is DownloadStatus.Downloading -> {
						service.downloading(it.max, it.progress)
					}
					is DownloadStatus.Done -> {
						service.done(it.file)
					}
					is DownloadStatus.Cancel -> {
						// Cancel only stops the service; installing happens on Done.
						service.cancel()
					}
					is DownloadStatus.Error -> {
						service.error(it.error)
					}
				}
			}
	}
}
