package org.lansaza.lib.scheduler

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpecDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.KPreferences
import org.lansaza.lib.appsettings.data.AppSettingsStore
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.options.LocationOptions
import org.lansaza.lib.options.WeatherRefreshRate
import org.lansaza.lib.parser.functions.WatchFaceTexts
import org.lansaza.lib.weather.WeatherEndpoints
import org.lansaza.lib.weather.WeatherProviderOWMKeys
import org.lansaza.stubs.weather.WeatherStubServer
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The app's one process is the one that draws, so it runs the periodic network update, at the
 * weather update rate of the settings; its weather reaches the watch face's location broker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NetworkUpdateJobTest.PlaceGeocoder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetworkUpdateJobTest {

    /** The host's geocoder: this machine has none, a watch's finds the place's address. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
            listOf(Address(Locale.US).apply { this.latitude = latitude; this.longitude = longitude; locality = "Place" })

        companion object {
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** WorkManager's own records, read off the main thread as Room asks. */
    private fun <T> workSpecs(query: (WorkSpecDao) -> T): T {
        val dao = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        val thread = Executors.newSingleThreadExecutor()
        return try { thread.submit(Callable { query(dao) }).get() } finally { thread.shutdown() }
    }

    /** The periodic network update that WorkManager holds, once it repeats every [interval] ms. */
    private fun networkUpdateWork(interval: Long): String {
        var id: String? = null
        waitFor("a periodic network update every $interval ms") {
            id = WorkManager.getInstance(app).getWorkInfosByTag("NetworkUpdate").get()
                .filter { it.state == WorkInfo.State.ENQUEUED }
                .map { work -> workSpecs { it.getWorkSpec(work.id.toString())!! } }
                .firstOrNull { it.intervalDuration == interval }?.id
            id != null
        }
        return id!!
    }

    /**
     * Runs the periodic work once its interval has passed, as the system's job does when it is
     * due: after a first run, the period's start is moved back by the interval.
     */
    private fun runAfterItsInterval(id: String) {
        workSpecs {
            val spec = it.getWorkSpec(id)!!
            if (spec.periodStartTime != 0L) {
                it.setPeriodStartTime(id, System.currentTimeMillis() - spec.intervalDuration - 1)
            }
        }
        WorkManagerImpl.getInstance(app).startWork(id)
    }

    private fun weatherOf(location: LocationBroker, slot: Int): Float? {
        waitFor("the weather of slot $slot") { location.getLocationData(slot).weather.isValid }
        return location.getLocationData(slot).weather.current!!.temperature
    }

    @Test
    fun periodicUpdateBringsTheWeatherOfEachPlaceAtTheSetRate() {
        val server = WeatherStubServer(0).apply { start() }
        try {
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.OWM, server.baseUrl)
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.WAQI, server.baseUrl)
            WeatherProviderOWMKeys.setKeys(app, "good-key")
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            WeatherSettings.get(app).setSetting(WeatherSettings.getLocationKey(0),
                LocationOptions(false, 45.07, 7.69, "Turin", "Europe/Rome").toString())
            // What Android does at the process start that Robolectric leaves out: the app's startup
            // provider initialises WorkManager (the face's helper below binds CoreService)
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
            // The watch face runs, showing the temperature; the Location screen's weather update rate is set to 15 minutes
            val face = WatchFaceTexts("\$wi(temp)\$")
            AppSettingsStore(app).setEnumValue(KPreferences.KEY_WEATHER_UPDATE, WeatherRefreshRate.M15)
            app.sendBroadcast(Intent("org.lansaza.actions.ACTION_CONF_CHANGED").setPackage(app.packageName))
            val interval = TimeUnit.MINUTES.toMillis(15)

            val location = BrokerManager.getInstance(app).getBrokerAs(BrokerType.LOCATION, LocationBroker::class.java)
            assertTrue(!location.getLocationData(0).weather.isValid)
            runAfterItsInterval(networkUpdateWork(interval))
            // 30 C less 0.5 C per degree of latitude, as the stand-in computes it
            assertEquals(7.5f, weatherOf(location, 0)!!, 0.1f)
            // The face shows it in the locale's unit (here Fahrenheit)
            assertEquals("46", face.texts { it[0] == "46" }[0])

            // The place moves to Oslo: the next period brings its weather
            WeatherSettings.get(app).setSetting(WeatherSettings.getLocationKey(0),
                LocationOptions(false, 59.91, 10.75, "Oslo", "Europe/Oslo").toString())
            assertTrue(!location.getLocationData(0).weather.isValid)
            runAfterItsInterval(networkUpdateWork(interval))
            assertEquals(0.05f, weatherOf(location, 0)!!, 0.1f)
            assertEquals("32", face.texts { it[0] == "32" }[0])
        } finally {
            server.stop()
        }
    }
}
