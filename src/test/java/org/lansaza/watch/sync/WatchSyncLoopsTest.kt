package org.lansaza.watch.sync

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.android.gms.wearable.Wearable
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.ActionReceiver
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.options.LocationOptions
import org.lansaza.lib.scheduler.NetworkUpdateJobTest
import org.lansaza.lib.weather.WeatherEndpoints
import org.lansaza.lib.weather.WeatherProviderOWMKeys
import org.lansaza.stubs.weather.WeatherStubServer
import org.robolectric.annotation.Config
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.AppVariant
import org.lansaza.feature.fitness.FitnessSegment
import org.lansaza.http.HttpClient
import org.lansaza.lib.R
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.editor.WatchAdvancedEditorActivity
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.FitnessService
import org.lansaza.stubs.fitness.FitnessPlatform
import org.lansaza.stubs.wearable.WearableDataLayer
import org.lansaza.waitFor
import org.lansaza.watch.KWatchFaceService
import org.lansaza.watch.config.ValidatePresetActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress

/**
 * The phone and the watch talk through the Wearable data layer stand-in: the editor's sync lands
 * on the watch face, the watch reports its network, and a watch without network gets the phone's
 * data back. Both ends run in this one process, as the same app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchSyncLoopsTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val config get() = WatchConfig.get(ctx)

    @Before
    fun fresh() {
        PresetManager.clearInstances()
        WearableDataLayer.carried.clear()
        // An internet connection, which the watch reports
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    private fun store(space: Int, color: String, text: String = "") {
        LocalConfigProvider.openOutputStream(ctx, "config", SpaceId(AppVariant.watch(), space).configName)!!.use {
            it.write("""{"preset_info": {"title": "p$space"}, "preset_root": {"internal_type": "RootLayerModule",
                "background_color": "$color"$text}}""".toByteArray())
        }
    }

    private fun startWatchFace(): KWatchFaceService {
        config.currentSpaceId = 1
        store(1, "#FF000000")
        return Robolectric.buildService(KWatchFaceService::class.java).create().get()
    }

    /** The app's service, created, for the brokers that bind it */
    private fun bind(type: Class<out android.app.Service>, service: android.app.Service) = shadowOf(ctx)
        .setComponentNameAndServiceForBindServiceForIntent(Intent(ctx, type), ComponentName(ctx, type), service.onBind(Intent()))

    private fun carried(path: String) = WearableDataLayer.carried.lastOrNull { it.first == path }?.second

    private fun KWatchFaceService.centre(): Int = drawFrame().let { it.getPixel(it.width / 2, it.height / 2) }

    private fun syncFromEditor(space: Int) {
        val controller = Robolectric.buildActivity(WatchAdvancedEditorActivity::class.java,
            Intent(ctx, WatchAdvancedEditorActivity::class.java)
                .putExtra(SpaceId.EXTRA_SPACE_ID, SpaceId(AppVariant.watch(), space).key)).setup()
        val editor = controller.get()
        waitFor("the editor's preset") { editor.getPreset() != null }
        val menu = RoboMenu(ctx).also { editor.onCreateOptionsMenu(it) }
        editor.onOptionsItemSelected(menu.findItem(R.id.menu_watch_sync)!!)
        val done = ctx.getString(R.string.notify_sync_completed_title)
        waitFor("the sync of space $space") { ShadowToast.getTextOfLatestToast() == done }
        ShadowToast.reset()
        controller.pause().stop().destroy()
    }

    @Test
    fun presetsSyncedFromTheEditorAreDrawnByTheWatchFaceInTurn() {
        val face = startWatchFace()
        waitFor("the watch's own preset") { face.centre() == Color.BLACK }
        config.addPairedNode(WearableDataLayer.PEER_NODE_ID, "Watch")

        store(3, "#FFFF0000")
        syncFromEditor(3)
        waitFor("the first synced preset on the watch") { face.centre() == Color.RED }
        assertEquals(3, config.currentSpaceId)
        // The watch checks that the received preset loads
        assertTrue(generateSequence { shadowOf(ctx).nextStartedActivity }
            .any { it.component == ComponentName(ctx, ValidatePresetActivity::class.java) })

        store(4, "#FF0000FF")
        syncFromEditor(4)
        waitFor("the second synced preset on the watch") { face.centre() == Color.BLUE }
        assertEquals(4, config.currentSpaceId)
    }

    @Test
    fun theWatchReportsItsNetworkToThePhoneAndMistakesChangeNothing() {
        val watch = WearableDataLayer.LOCAL_NODE_ID
        startWatchFace()
        waitFor("the watch's network report at start") { config.getNodeInfo(watch).networkAvailable }

        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        waitFor("the watch's lost network on the phone") { !config.getNodeInfo(watch).networkAvailable }

        // An unknown path and an empty payload are dropped; a later good message still goes through
        val messages = Wearable.getMessageClient(ctx)
        val report = WatchSyncData.NodeConfigChanged(watch, true)
        val bytes = java.io.ByteArrayOutputStream().also { report.writeToStream(it) }.toByteArray()
        runBlocking {
            messages.sendMessage(WearableDataLayer.PEER_NODE_ID, "/data/nothing", bytes).await()
            messages.sendMessage(WearableDataLayer.PEER_NODE_ID, report.path, ByteArray(0)).await()
            messages.sendMessage(WearableDataLayer.PEER_NODE_ID, report.path,
                java.io.ByteArrayOutputStream().also { WatchSyncData.NodeConfigChanged("other", true).writeToStream(it) }.toByteArray()).await()
        }
        waitFor("the good message") { config.getNodeInfo("other").networkAvailable }
        assertEquals(false, config.getNodeInfo(watch).networkAvailable)
        assertEquals(1, config.currentSpaceId)

        // The phone's sending for the watch's first preset has ended, so the cache below is newer
        waitFor("the phone's first sending") { config.getNodeInfo(WearableDataLayer.PEER_NODE_ID).lastSync > 0 }
        // The watch switches to another preset and reports it: the phone sends it its newer content cache
        val modified = System.currentTimeMillis()
        HttpClient.getInstance(ctx).writeCacheFile("abc123", modified) { it.write(byteArrayOf(1, 2, 3)) }
        store(2, "#FF00FF00")
        config.addPairedNode(WearableDataLayer.PEER_NODE_ID, "Watch")
        syncFromEditor(2)
        waitFor("the phone's content cache") {
            WearableDataLayer.carried.any { it.first == WatchSyncCacheUri(modified, "abc123").toUriPath() }
        }
        waitFor("the phone's last sending") { config.getNodeInfo(WearableDataLayer.PEER_NODE_ID).lastSync > modified }

        // A second on, the phone downloads a picture that its server dates 2019, and syncs the space
        // the watch shows again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/old.png") { ex ->
                ex.responseHeaders.add("Last-Modified", "Tue, 01 Jan 2019 00:00:00 GMT")
                ex.sendResponseHeaders(200, 3)
                ex.responseBody.use { it.write(byteArrayOf(4, 5, 6)) }
            }
            start()
        }
        val picture = HttpClient.getInstance(ctx).downloadFile(android.net.Uri.parse("http://127.0.0.1:${server.address.port}/old.png"))
        server.stop(0)
        store(2, "#FF0000FF")
        syncFromEditor(2)
        waitFor("the picture on the watch") {
            WearableDataLayer.carried.any { it.first == WatchSyncCacheUri(picture.lastModified(), picture.name).toUriPath() }
        }
    }

    @Test
    fun aWatchWithoutNetworkGetsTheWeatherAndFitnessThatThePhoneWithoutNetworkHolds() {
        bind(CoreService::class.java, Robolectric.buildService(CoreService::class.java).create().get())
        bind(FitnessService::class.java, Robolectric.buildService(FitnessService::class.java).create().get())
        // Brokers made at the app's start bound before these services were there
        BrokerManager.reset()
        // The phone's platform recorded a walk
        val now = System.currentTimeMillis()
        FitnessPlatform.record(FitnessSegment("walking", now - 1000, now + 1000, steps = 4321))
        // A variable that push sent the phone
        ctx.sendBroadcast(Intent("org.lansaza.action.SEND_VAR").putExtra("org.lansaza.action.EXT_NAME", "remote")
            .putExtra("org.lansaza.action.VAR_NAME", "mood").putExtra("org.lansaza.action.VAR_VALUE", "happy"))

        val face = startWatchFace()
        waitFor("the watch's preset") { PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset != null }
        // The phone's brokers that its own presets use, bound to their services
        val brokers = BrokerManager.getInstance(ctx)
        listOf(BrokerType.LOCATION, BrokerType.BROADCAST, BrokerType.FITNESS).forEach { brokers.getBroker(it) }
        waitFor("the phone's fitness service bound") {
            (brokers.getBroker(BrokerType.FITNESS) as FitnessBroker).getSteps(now - 1000, now + 1000, null, Int.MIN_VALUE) == 4321
        }
        // The phone's weather of its first place
        val location = brokers.getBroker(BrokerType.LOCATION) as LocationBroker
        location.getLocationData(0)
        location.updateWeather("""{"type": true, "latitude": 45.46, "longitude": 9.19, "timestamp": 1,
            "address": {"country": "Italy", "country_code": "IT", "locality": "Milano"},
            "weather": {"updated": 1000, "station": "LIML", "current": {"temp": 21.4, "condition": "Cloudy", "humidity": 70}}}""")
        // The watch's update finds no network, and asks the phone, which (one process) has none either
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setActiveNetworkInfo(null)
        BrokerManager.getInstance(ctx).query(null, true)

        waitFor("the phone's answer") { carried("/data/fitness") != null }
        assertTrue(carried("/data/network/update") != null)
        // The phone's weather of the first slot, as the watch's location broker stores it
        val weather = WatchSyncData.decodeFromStream(ByteArrayInputStream(carried("/data/weather/data")), "/data/weather/data")
        assertTrue((weather as WatchSyncData.WeatherData).weatherData.contains("Cloudy"))
        val broadcast = WatchSyncData.decodeFromStream(ByteArrayInputStream(carried("/data/broadcast")), "/data/broadcast")
        assertTrue((broadcast as WatchSyncData.BroadcastData).broadcastData.contains("happy"))

        // The watch shows the steps the phone sent, whatever its own (here empty) platform says
        FitnessPlatform.clear()
        val kContext = PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset!!.rootModule.getKContext()
        fun formula(f: String) = ExpressionParser(kContext).setExpression(f).evaluate().toString()
        waitFor("the synced steps") { formula("\$fd(steps)\$") == "4321" }
        assertEquals("happy Cloudy", formula("\$br(remote, mood)\$ \$wi(cond)\$"))

        // Later the phone records a run: the watch's next request gets the phone's own data
        FitnessPlatform.record(FitnessSegment("running", now, now + 1000, steps = 100))
        BrokerManager.getInstance(ctx).query(null, true)
        waitFor("the phone's new steps") { formula("\$fd(steps)\$") == "100" }
        face.onDestroy()
    }

    @Test
    @Config(shadows = [NetworkUpdateJobTest.PlaceGeocoder::class])
    fun aFreshPhonesFirstAnswerCarriesTheWeatherItFetched() {
        val server = WeatherStubServer(0).apply { start() }
        WeatherEndpoints.setBaseUrl(ctx, WeatherEndpoints.OWM, server.baseUrl)
        WeatherProviderOWMKeys.setKeys(ctx, "good-key")
        WeatherSettings.get(ctx).setSetting(WeatherSettings.getLocationKey(0),
            LocationOptions(false, 45.07, 7.69, "Turin", "Europe/Rome").toString())
        bind(CoreService::class.java, Robolectric.buildService(CoreService::class.java).create().get())
        bind(FitnessService::class.java, Robolectric.buildService(FitnessService::class.java).create().get())
        FitnessPlatform.clear()
        FitnessPlatform.record(FitnessSegment("walking", System.currentTimeMillis() - 1000, System.currentTimeMillis(), steps = 777))
        startWatchFace()
        waitFor("the watch's preset") { PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset != null }
        // The phone's process starts afresh: its brokers are made, and bind, for the watch's request
        // (the earlier tests' brokers unbind from services this test's host never bound)
        shadowOf(ctx).setUnbindServiceCallsOnServiceDisconnected(false)
        BrokerManager.reset()
        ActionReceiver.sendNetworkMissing(ctx, null, true)

        waitFor("the phone's answer") { carried("/data/weather/data") != null }
        val weather = WatchSyncData.decodeFromStream(ByteArrayInputStream(carried("/data/weather/data")), "/data/weather/data")
        // 30 C less 0.5 C per degree of latitude, as the stand-in computes it
        assertEquals(7.5f, LocationData.fromJson((weather as WatchSyncData.WeatherData).weatherData)!!.weather.current!!.temperature, 0.1f)
        // and the fitness it holds
        waitFor("the phone's fitness") { carried("/data/fitness") != null }
        val fitness = WatchSyncData.decodeFromStream(ByteArrayInputStream(carried("/data/fitness")), "/data/fitness")
        assertTrue((fitness as WatchSyncData.FitnessData).fitnessData.contains("777"))
        server.stop()
    }
}
