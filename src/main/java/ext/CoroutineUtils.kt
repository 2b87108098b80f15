package ext

import android.app.Activity
import com.azhon.appupdate.manager.DownloadManager
import com.hx.castsink.data.model.UpgradeAM

object CoroutineUtils {
    /**
     * Hands the offered release to the app-update library, which downloads and installs it;
     * a forced upgrade is marked as such.
     */
    fun showUpgrade(activity: Activity, upgrade: UpgradeAM) {
        DownloadManager(activity).apply {
            apkUrl = upgrade.fileUrl
            apkName = "${upgrade.packageName}-${upgrade.versionName}.apk"
            forcedUpgrade = upgrade.isForce()
        }.download()
    }
}
