package org.lansaza.lib.appsettings.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.lansaza.lib.R
import org.lansaza.lib.brokers.BoundService
import org.lansaza.lib.location.LocationCache
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService

/**
 * Runs a forced weather update of each location slot in turn (weather, address and air quality,
 * through [CoreService]) and tells the weather settings screen how far it got.
 */
class WeatherUpdateViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Where the update stands: [currentTask] is the location slot being updated, zero-based, out
     * of [LocationCache.MAX_LOCATIONS]. Not ready while the service is not connected yet.
     */
    class UpdateState(
        val isUpdating: Boolean,
        val currentTask: Int,
        val isReady: Boolean,
        private val error: String?
    ) {
        val isError: Boolean
            get() = error != null

        fun getError(context: Context): CharSequence =
            "${context.getString(R.string.error)}: ${error ?: ""}".trim()

        fun getTaskName(context: Context): CharSequence =
            "${context.getString(R.string.settings_location)} ${currentTask + 1}"
    }

    private val service: BoundService<ICoreService> = BoundService(application, CoreService::class.java) { ICoreService.Stub.asInterface(it) }
        .setOnConnected { if (updateState.value?.isUpdating != true) updateState.postValue(idle()) }

    private val updateState: MutableLiveData<UpdateState?> = MutableLiveData(idle())

    init {
        service.bind()
    }

    fun getUpdateState(): LiveData<UpdateState?> = updateState

    /** Starts the update, unless one is running. */
    fun startUpdate(context: Context) {
        if (updateState.value?.isUpdating == true) return
        updateState.value = UpdateState(true, 0, true, null)
        viewModelScope.launch {
            var error: String? = null
            for (slot in 0 until LocationCache.MAX_LOCATIONS) {
                updateState.value = UpdateState(true, slot, true, null)
                error = withContext(Dispatchers.IO) {
                    try {
                        val core = service.get() ?: return@withContext "Service not connected"
                        core.runWeatherUpdate(slot)
                    } catch (e: Exception) {
                        e.message ?: e.toString()
                    }
                }
                if (error != null) break
            }
            updateState.value = UpdateState(false, 0, true, error)
        }
    }

    private fun idle(): UpdateState = UpdateState(false, 0, service.get() != null, null)

    override fun onCleared() {
        service.unbind()
    }
}
