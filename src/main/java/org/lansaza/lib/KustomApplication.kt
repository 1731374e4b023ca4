package org.lansaza.lib

import android.app.Application

/**
 * Application base of the apps: runs the shared start-up ([KustomApp.init]) when the process
 * starts, before any subclass work in onCreate.
 */
open class KustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        DeviceCapabilities.init(this)
        KustomApp.init(this)
        KAppBilling.initialize(this)
    }
}
