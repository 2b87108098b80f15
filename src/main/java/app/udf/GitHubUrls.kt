package app.udf

import android.net.Uri
import com.hx.castsink.App

/** Addresses the app opens outside itself. */
object GitHubUrls {
    /** This app's page in the device's app store, where a user can rate and review it. */
    val REVIEW_DETAIL: Uri by lazy { Uri.parse("market://details?id=" + App.instance.packageName) }
}
