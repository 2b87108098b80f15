/*
 * Publishes the application as instance, hands it to CastServer, then sets configValid.
 */
package com.hx.castsink

import android.app.Application
import castserver.CastServer

/**
 * The application. Its single instance is reached as App.instance or App.instanceHolder.instance.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        CastServer.instance.init(this)
        // The start-up set-up above finished, so the app's config can be used.
        configValid = true
    }

    companion object {
        /**
         * Reading it before onCreate throws, as it is lateinit.
         */
        lateinit var instance: App
            private set

        /**
         * True once onCreate has set the application up; the launcher and the cast daemon do
         * nothing before that.
         */
        var configValid = false
            private set

        val instanceHolder: Companion get() = this
    }
}
