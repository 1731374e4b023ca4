package org.lansaza.config

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This device's storage: the folder the user granted for presets.
 */
@Singleton
class DeviceConfig @Inject constructor(@ApplicationContext private val context: Context) {

    fun getRootFolder(): DocumentFile? = AppConfig.get(context).storageRoot()
}
