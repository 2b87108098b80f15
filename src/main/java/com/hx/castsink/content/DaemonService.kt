/*
 * Keep-alive work service that starts the cast engines using the application CastServer holds. It
 * reports that it should stop while App.configValid is false or the allow_agreement preference is
 * missing or false.
 */
package com.hx.castsink.content

import castserver.CastServer
import com.android.cast.GysCastService
import com.hx.castsink.App
import com.xdandroid.hellodaemon.AbsWorkService
import settings.AppSettings

class DaemonService : AbsWorkService() {
    override fun shouldStopService(): Boolean {
        if (!App.configValid) {
            return true
        }
        return !AppSettings.store.sharedPreferences.getBoolean("allow_agreement", false)
    }

    override fun startWork() {
        // Throws if CastServer has not been given an application yet.
        val app = CastServer.instance.application
            ?: throw IllegalArgumentException("You should init before start server")
        GysCastService.start(app, GysCastService.START_ENGINES)
    }

    override fun a() {}
    override fun b() {}
    override fun c() {}
    override fun stopWork() {}
}
