// Stand-in for the app-update library's update dialog (com.azhon.appupdate, not served here).
package com.azhon.appupdate.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.azhon.appupdate.manager.DownloadManager
import com.hx.castsink.R
import java.io.File

/**
 * Offers the release (version, size, description); its button starts the download and shows its
 * progress. A forced upgrade has no close button and can't be cancelled.
 */
class UpdateDialog(context: Context, private val manager: DownloadManager) : Dialog(context),
    DownloadManager.DownloadListener {
    private lateinit var bar: ProgressBar
    private lateinit var update: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_update_dialog_update)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(!manager.forcedUpgrade)
        findViewById<TextView>(R.id.tv_title).text = context.getString(R.string.app_update_dialog_new, manager.apkVersionName)
        findViewById<TextView>(R.id.tv_size).text = manager.apkSize
        findViewById<TextView>(R.id.tv_description).text = manager.apkDescription
        bar = findViewById(R.id.np_bar)
        update = findViewById(R.id.btn_update)
        update.setOnClickListener {
            it.isEnabled = false
            manager.listener = this
            manager.startDownload()
        }
        findViewById<View>(R.id.ib_close).apply {
            visibility = if (manager.forcedUpgrade) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        update.requestFocus()
    }

    override fun downloading(max: Int, progress: Int) {
        bar.visibility = View.VISIBLE
        bar.max = max
        bar.progress = progress
    }

    override fun done(apk: File) {
        update.isEnabled = true
    }

    override fun error(e: Throwable) {
        update.isEnabled = true
        bar.visibility = View.GONE
        Toast.makeText(context, "下载失败：${e.message}", Toast.LENGTH_LONG).show()
    }
}
