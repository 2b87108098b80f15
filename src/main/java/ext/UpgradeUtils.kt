package ext

import android.app.Activity
import android.text.format.Formatter
import com.azhon.appupdate.manager.DownloadManager
import com.hx.castsink.data.model.UpgradeAM

object UpgradeUtils {
    /**
     * Offers the release in the app-update library's update dialog, whose button downloads,
     * checks and installs it; a forced upgrade is marked as such.
     */
    fun showUpgrade(activity: Activity, upgrade: UpgradeAM) {
        DownloadManager(activity).apply {
            apkUrl = upgrade.fileUrl
            apkName = "${upgrade.packageName}-${upgrade.versionName}.apk"
            apkVersionName = upgrade.versionName
            apkSize = Formatter.formatFileSize(activity, upgrade.fileSize)
            apkDescription = upgrade.versionMessage
            apkMD5 = upgrade.fileMd5
            forcedUpgrade = upgrade.isForce()
        }.download()
    }
}
