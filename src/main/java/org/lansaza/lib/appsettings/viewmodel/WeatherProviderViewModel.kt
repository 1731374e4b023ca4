package org.lansaza.lib.appsettings.viewmodel

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.lansaza.lib.options.WeatherSource

/**
 * Checks with the weather plugin app whether the user holds a subscription to a plugin weather
 * source. The source being checked is the selected one until the answer comes.
 */
class WeatherProviderViewModel : ViewModel() {

    class LicenseException(message: String) : Exception(message)

    private val selectedSource = MutableLiveData<WeatherSource?>(null)

    fun getSelectedSource(): LiveData<WeatherSource?> = selectedSource

    /**
     * Asks the plugin's licence provider about the subscription of "backend.<source>" (the name
     * its subscription screen uses) and hands [callback] a success, or a failure with the reason:
     * no plugin, or no active subscription.
     */
    fun checkLicense(activity: Activity, source: WeatherSource, callback: (Result<Unit>) -> Unit) {
        val context = activity.applicationContext
        selectedSource.value = source
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val answer = context.contentResolver.call(
                        LICENSE_URI, METHOD_CHECK_LICENSE, "backend.$source", null
                    ) ?: throw LicenseException("The weather plugin gave no answer for $source")
                    if (!answer.getBoolean(EXTRA_VALID, false)) {
                        throw LicenseException("No active subscription for $source")
                    }
                }
            }
            selectedSource.value = null
            callback(result)
        }
    }

    companion object {
        /** The weather plugin's licence provider. */
        val LICENSE_URI: Uri = Uri.parse("content://org.lansaza.weather.license")
        const val METHOD_CHECK_LICENSE = "check_license"
        const val EXTRA_VALID = "valid"
    }
}
