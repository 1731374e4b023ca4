/*
 * Runs KWatchFaceService under Robolectric with native graphics and checks what the render engine
 * draws and evaluates for presets written in as JSON. Each test stores a preset with storePreset,
 * starts the face with startFace, then draws frames and reads pixels or evaluates expressions
 * against the loaded root module. Preset loading, downloads and global changes are polled with
 * waitFor loops that redraw until the expected pixel or value appears. Tests that need remote
 * content use serve, which lazily starts one local HttpServer per test. stopServer stops that
 * server and resets the ContentUpdater instance and the network update's pending ids after each
 * test.
 */
package org.lansaza.watch

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.ContentUpdater
import org.lansaza.lib.KFile
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.editor.WatchAdvancedEditorActivity
import org.lansaza.lib.music.NotificationService
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.TextModule
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.services.SBNService
import org.lansaza.lib.taskqueue.TaskManager
import org.lansaza.storage.SpaceStore
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The render engine as the watch face draws the user's presets: ambient, animations, taps and
 * their actions, images, icon sets, fonts and content loading.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchFaceEngineTest {

    /**
     * Application context from Robolectric, used by every helper and test for config, storage and
     * started activities.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Set by the first serve call of a test and left null when a test serves nothing, so the stop
     * in stopServer is skipped.
     */
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server?.stop(0)
        // The content updater is a process singleton; a post it left on the main looper is
        // dropped with the looper and would stall its pipeline in the next test
        ContentUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // So is a throttled network update: its id would stay pending and hold back every later one
        (TaskManager::class.java.getDeclaredField("pendingIds").apply { isAccessible = true }
            .get(TaskManager.getOrCreate<Any>(TaskManager.NETWORK_UPDATE_ID)) as MutableSet<*>).clear()
    }

    /**
     * Built on ConfigVariants.current, so the key matches the one the editor reports in
     * aTapRunsTheItemsFlowAndOpensTheEditorOnTheFacesSpace.
     */
    private fun space(id: Int) = SpaceId(ConfigVariants.current, id)

    /** Stores the preset root (JSON) as the active preset of the space, with files of its own. */
    private fun storePreset(root: String, id: Int = 3, files: Map<String, ByteArray> = emptyMap()) {
        // Set before writing, so the space stored last is the one the face loads;
        // twoSpacesDrawTheirOwnFont stores space 4, then space 3, and starts on 3.
        WatchConfig.get(ctx).currentSpaceId = id
        // Each extra file goes into the space's own store under its relative name, such as
        // img/pic.png, which file() turns into the address an item refers to.
        files.forEach { (name, bytes) -> SpaceStore.forSpace(space(id)).resolveFile(ctx, name, true).writeBytes(bytes) }
        // root is pasted in unquoted, so it must itself be a complete JSON object, such as the
        // output of item().
        val json = """{"preset_info": {"title": "Watch", "release": 13}, "preset_root": $root}"""
        // The !! fails the test at once if the provider returns no stream for this space's key.
        LocalConfigProvider.openOutputStream(ctx, "config", space(id).toKey())!!.use { it.write(json.toByteArray()) }
    }

    private fun startFace(): KWatchFaceService {
        // Clearing first means the wait below cannot be met by a preset left over from an earlier
        // test.
        PresetManager.clearInstances()
        // create() runs the service's onCreate; the wait then polls the default PresetManager
        // until the stored preset has loaded.
        return Robolectric.buildService(KWatchFaceService::class.java).create().get()
            .also { waitFor("the preset") { PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset != null } }
    }

    /**
     * A getter rather than a stored value, so each read sees the currently loaded preset; the !!
     * calls fail if no preset or root is loaded.
     */
    private val root: RootLayerModule
        get() = PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset!!.rootModule!!

    /**
     * Integer halves, so a 400 by 400 frame is sampled at (200, 200).
     */
    private fun Bitmap.centre() = getPixel(width / 2, height / 2)

    /**
     * A 40 by 40 image of one colour; PNG is lossless, so the decoded pixels keep the exact colour
     * and can be compared with equals.
     */
    private fun png(color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /**
     * Port 0 lets the system pick a free port, and later calls in the same test add paths to the
     * same server. content runs on every request, so a test can change what is served between
     * downloads.
     */
    private fun serve(path: String, content: () -> ByteArray): String {
        val server = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            server = it
            it.start()
        }
        // The body is computed per exchange, not when the path is registered.
        server.createContext(path) { ex ->
            val body = content()
            // The exact length is sent before the body, and closing the stream ends the exchange.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // Built from the port actually bound, since it is only known once the server is created.
        return "http://127.0.0.1:${server.address.port}$path"
    }

    /** A font of Robolectric's graphics runtime. */
    private fun font(name: String) = javaClass.classLoader!!.getResourceAsStream(name)!!.readBytes()

    /** The warnings logged so far, to tell why a picture is missing. */
    private fun warnings() = ShadowLog.getLogs().filter { it.type >= android.util.Log.WARN || "Content" in it.tag || "Request" in it.tag }
        .takeLast(30).joinToString("\n") { "${it.tag}: ${it.msg} ${it.throwable ?: ""}" }

    /** A file of the preset's own, as the editor stores its address. */
    private fun file(path: String) = KFile.Builder().withPath(path).build().uriString

    /**
     * Wraps one or more comma-separated item objects in a root layer with a black background, so
     * any area without an item reads Color.BLACK.
     */
    private fun item(json: String) = """{"internal_type": "RootLayerModule", "background_color": "#FF000000",
        "viewgroup_items": [$json]}"""

    @Test
    fun ambientReachesThePreset() {
        // The text shows the ambient state as a formula, so the drawn frame should change when
        // ambient turns on.
        storePreset(item("""{"internal_type": "TextModule", "position_anchor": "CENTER", "text_size": 120,
            "paint_color": "#FFFFFFFF", "internal_toggles": {"text_expression": 10},
            "internal_formulas": {"text_expression": "${'$'}si(ambient)${'$'}"}}"""))
        val face = startFace()
        // An immutable copy of the interactive frame, kept for sameAs comparisons with later
        // frames.
        val interactive = face.drawFrame().copy(Bitmap.Config.ARGB_8888, false)

        face.setAmbient(true)
        // Waits for both the evaluated value and a changed frame, since the value can change
        // before a frame shows it.
        waitFor("the ambient frame") {
            ExpressionParser(root.getKContext()).setExpression("\$si(ambient)\$").evaluate() == "1" && !interactive.sameAs(face.drawFrame())
        }
        // The ambient flag reads "1" once ambient is on.
        assertEquals("1", ExpressionParser(root.getKContext()).setExpression("\$si(ambient)\$").evaluate())
        assertTrue(!interactive.sameAs(face.drawFrame()))
    }

    @Test
    fun aSwitchAnimationTurnsTheItemAboutItsAnchor() {
        // A bar across the centre, turned a quarter about its own centre when "spin" is on
        storePreset("""{"internal_type": "RootLayerModule", "background_color": "#FF000000",
            "globals_list": {"spin": {"type": "SWITCH", "value": "0"}},
            "viewgroup_items": [{"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTER",
              "shape_width": 120, "shape_height": 10, "paint_color": "#FFFF0000",
              "internal_animations": [{"type": "SWITCH", "trigger": "spin", "action": "ROTATE",
                "anchor": "MODULE_CENTER", "amount": 25, "duration": 1}]}]}""")
        // The bar is 120 wide and 10 tall about the centre: 40 px right of centre lies inside its
        // half width of 60, and 40 px above lies outside its half height of 5.
        val face = startFace()
        val frame = face.drawFrame()
        val (cx, cy) = frame.width / 2 to frame.height / 2
        assertEquals(Color.RED, frame.getPixel(cx + 40, cy))
        assertEquals(Color.BLACK, frame.getPixel(cx, cy - 40))

        (face.hostWatchFace.renderer as BaseRenderer).setGlobalValue("spin", "1")
        // After a quarter turn about the module centre, the bar is 10 wide and 120 tall, so the
        // two sampled pixels swap colours.
        waitFor("the turned bar") { face.drawFrame().let { it.getPixel(cx + 40, cy) == Color.BLACK && it.getPixel(cx, cy - 40) == Color.RED } }
        val turned = face.drawFrame()
        assertEquals(Color.BLACK, turned.getPixel(cx + 40, cy))
        assertEquals(Color.RED, turned.getPixel(cx, cy - 40))
    }

    @Test
    fun aTapOnAnItemSwitchesItsGlobal() {
        // The square's paint colour is taken from the "tint" global, which starts red; a single
        // tap switches the global to green.
        storePreset("""{"internal_type": "RootLayerModule", "background_color": "#FF000000",
            "globals_list": {"tint": {"type": "TEXT", "value": "#FFFF0000"}},
            "viewgroup_items": [{"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTER",
              "shape_width": 80, "shape_height": 80, "internal_toggles": {"paint_color": 100},
              "internal_globals": {"paint_color": "tint"},
              "internal_events": [{"type": "SINGLE_TAP", "action": "SWITCH_GLOBAL", "switch": "tint",
                "switch_text": "#FF00FF00"}]}]}""")
        // The first frame shows the global's starting value, red.
        val face = startFace()
        val frame = face.drawFrame()
        assertEquals(Color.RED, frame.centre())

        // Beside the item nothing happens; on it, its global switches
        face.tap(5, 5)
        // Runs anything the tap posted to the main looper, so the red check below comes after any
        // handling of the off-item tap.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.RED, face.drawFrame().centre())
        // A tap at the frame's centre lands on the 80 by 80 square.
        face.tap(frame.width / 2, frame.height / 2)
        waitFor("the switched global") { face.drawFrame().centre() == Color.GREEN }
        assertEquals(Color.GREEN, face.drawFrame().centre())
    }

    @Test
    fun aSwitchedGlobalGoesBackAfterItsTimerOrWhenItsFormulaHolds() {
        // "tint" goes back 2 s after a switch, "dim" once the screen is ambient
        storePreset("""{"internal_type": "RootLayerModule", "background_color": "#FF000000",
            "globals_list": {"tint": {"type": "TEXT", "value": "#FFFF0000", "mode": "MANUAL_TIMER", "timer": 2},
              "dim": {"type": "TEXT", "value": "off", "mode": "MANUAL_FORMULA", "formula": "${'$'}si(ambient)${'$'}"}},
            "viewgroup_items": [{"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTER",
              "shape_width": 80, "shape_height": 80, "internal_toggles": {"paint_color": 100},
              "internal_globals": {"paint_color": "tint"},
              "internal_events": [{"type": "SINGLE_TAP", "action": "SWITCH_GLOBAL", "switch": "tint", "switch_text": "#FF00FF00"},
                {"type": "SINGLE_TAP", "action": "SWITCH_GLOBAL", "switch": "dim", "switch_text": "on"}]}]}""")
        // Both events run on one tap: "tint" turns green and "dim" turns "on".
        val face = startFace()
        val frame = face.drawFrame()
        // Taken just before the tap, so the elapsed time below covers the full timer.
        val tapped = System.currentTimeMillis()
        face.tap(frame.width / 2, frame.height / 2)
        // Checked right after the tap, with no wait, so the switched colour is expected in the
        // very next frame.
        assertEquals(Color.GREEN, face.drawFrame().centre())
        waitFor("the timer") { face.drawFrame().centre() == Color.RED }
        // The return to red must not come before the 2 s timer of "tint", measured in real
        // milliseconds.
        assertTrue(System.currentTimeMillis() - tapped >= 2000)

        // "dim" keeps its switched value until its formula holds, and ambient is still off.
        assertEquals("on", root.getGlobalVar("dim")!!.rawValue)
        face.setAmbient(true)
        // Each poll draws a frame so the face goes on evaluating while it waits for "dim" to go
        // back.
        waitFor("the formula") { face.drawFrame().let { root.getGlobalVar("dim")!!.rawValue == "off" } }
    }

    @Test
    fun aLayerSetToShowInAmbientDrawsInAmbientOnly() {
        // A layer holding a red square, with config_visible set to IF_LOCKED; the test expects it
        // to be drawn only in ambient.
        storePreset(item("""{"internal_type": "OverlapLayerModule", "position_anchor": "CENTER", "config_visible": "IF_LOCKED",
            "viewgroup_items": [{"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTER",
              "shape_width": 80, "shape_height": 80, "paint_color": "#FFFF0000"}]}"""))
        val face = startFace()
        // Not drawn in interactive mode, so the centre shows the black background.
        assertEquals(Color.BLACK, face.drawFrame().centre())
        face.setAmbient(true)
        waitFor("the layer in ambient") { face.drawFrame().centre() == Color.RED }
    }

    @Test
    fun aTapRunsTheItemsFlowAndOpensTheEditorOnTheFacesSpace() {
        // A flow with one FILE_PICKER action; its id "tapflow" is what the tap event's flow_id
        // refers to.
        val flow = RenderFlow.Builder("pick").setId("tapflow")
            .addAction(RenderFlowAction.Builder(RenderFlowActionType.FILE_PICKER).build()!!).build()
        // Stored as space 5, so the editor check below can tell the face's space from the default
        // 3.
        storePreset("""{"internal_type": "RootLayerModule", "background_color": "#FF000000",
            "internal_flows": [${flow.toJson()}],
            "viewgroup_items": [{"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTER",
              "shape_width": 80, "shape_height": 80, "paint_color": "#FFFF0000",
              "internal_events": [{"type": "SINGLE_TAP", "action": "TRIGGER_FLOW", "flow_id": "tapflow"},
                {"type": "SINGLE_TAP", "action": "KUSTOM_ACTION", "kustom_action": "ADVANCED_EDITOR"}]}]}""", 5)
        val face = startFace()
        // Cleared after start-up, so the "Job tapflow" check only matches log lines from after the
        // tap.
        ShadowLog.clear()
        face.tap(face.hostSurface.bitmap.width / 2, face.hostSurface.bitmap.height / 2)
        val ran = { ShadowLog.getLogs().any { it.msg.contains("Job tapflow") } }
        waitFor("the flow's run") { ran() }
        // On failure, the message lists the last 40 log lines.
        assertTrue(ShadowLog.getLogs().takeLast(40).joinToString("\n") { "${it.tag}: ${it.msg}" }, ran())
        // The second tap event should start an activity with the preset editor action;
        // nextStartedActivity also removes it from the queue.
        val intent = shadowOf(ctx).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", intent.action)
        // The editor edits the space the face shows
        assertEquals(space(5).key, Robolectric.buildActivity(WatchAdvancedEditorActivity::class.java, intent).setup().get().getEditorSpace().key)
    }

    @Test
    fun aTapOpensTheNewestNotificationAndDismissesAnother() {
        // Binding SBNService by intent returns this service's binder, so code that binds to it
        // reaches the created instance.
        val sbn = Robolectric.buildService(SBNService::class.java).create().get()
        shadowOf(ctx).setComponentNameAndServiceForBindServiceForIntent(Intent(ctx, SBNService::class.java),
            ComponentName(ctx, SBNService::class.java), sbn.onBind(Intent()))
        val listener = Robolectric.buildService(NotificationService::class.java).create().get()
        // Two notifications with ids 0 and 1 and post times 1000 and 1001 ms, so "mail" is the
        // newer one; each is added to the listener's active list and then reported as posted.
        listOf("chat", "mail").forEachIndexed { i, name ->
            val open = PendingIntent.getActivity(ctx, i, Intent("open.$name"), PendingIntent.FLAG_IMMUTABLE)
            val n = StatusBarNotification(ctx.packageName, ctx.packageName, i, name, 1000, 0,
                Notification.Builder(ctx, "c").setContentTitle(name).setContentIntent(open).build(), Process.myUserHandle(), null, 1000L + i)
            shadowOf(listener).addActiveNotification(n)
            listener.onNotificationPosted(n)
        }
        // Newest first: "mail" is 0, "chat" is 1; the face shows the count
        BrokerManager.reset()
        // One tap runs both events: NOTIF_OPEN on the newest notification, and NOTIF_CLOSE on
        // notification "1", which is "chat" in newest-first order.
        storePreset(item("""{"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTER",
            "shape_width": 80, "shape_height": 80, "paint_color": "#FFFF0000",
            "internal_events": [{"type": "SINGLE_TAP", "action": "KUSTOM_ACTION", "kustom_action": "NOTIF_OPEN"},
              {"type": "SINGLE_TAP", "action": "KUSTOM_ACTION", "kustom_action": "NOTIF_CLOSE", "notification": "1"}]},
            {"internal_type": "TextModule", "internal_toggles": {"text_expression": 10},
              "internal_formulas": {"text_expression": "${'$'}ni(count)${'$'}"}}"""))
        // A first frame is drawn before waiting on the count.
        val face = startFace()
        face.drawFrame()
        // Waits until the notification count has reached the preset, so the tap acts on both
        // notifications.
        waitFor("the notifications") { ExpressionParser(root.getKContext()).setExpression("\$ni(count)\$").evaluate() == "2" }
        face.tap(face.hostSurface.bitmap.width / 2, face.hostSurface.bitmap.height / 2)
        waitFor("the opened and dismissed notifications") {
            // The null cast picks the array overload of getActiveNotifications; one active
            // notification left means one was dismissed.
            shadowOf(ctx).peekNextStartedActivity() != null && listener.getActiveNotifications(null as Array<String>?).size == 1
        }
        // The opened intent is the newest notification's, "open.mail".
        assertEquals("open.mail", shadowOf(ctx).nextStartedActivity.action)
        // What the system holds (the listener keeps its own copy until the system reports the removal)
        assertEquals(listOf("mail"), listener.getActiveNotifications(null as Array<String>?).map { it.tag })
    }

    @Test
    fun anImageItemAndAUrlFilledShapeShowTheirPictures() {
        // A blue picture behind a local address, used as the shape's bitmap fill.
        val url = serve("/fill.png") { png(Color.BLUE) }
        // The image item sits at the left edge and the shape at the right edge, so each is sampled
        // 20 px in from its side at half height.
        storePreset(item("""{"internal_type": "BitmapModule", "position_anchor": "CENTERLEFT",
              "bitmap_bitmap": "${file("img/pic.png")}", "bitmap_width": 60},
            {"internal_type": "ShapeModule", "shape_type": "RECT", "position_anchor": "CENTERRIGHT",
              "shape_width": 60, "shape_height": 60, "fx_gradient": "BITMAP", "fx_gradient_bitmap": "$url"}"""),
            files = mapOf("img/pic.png" to png(Color.GREEN)))
        val face = startFace()
        // No forced update: the drawn frames fetch the address
        waitFor("the pictures") { face.drawFrame().let { it.getPixel(20, it.height / 2) == Color.GREEN && it.getPixel(it.width - 20, it.height / 2) == Color.BLUE } }
        val frame = face.drawFrame()
        // warnings() is the failure message, showing why a picture may be missing.
        assertEquals(warnings(), Color.GREEN, frame.getPixel(20, frame.height / 2))
        assertEquals(warnings(), Color.BLUE, frame.getPixel(frame.width - 20, frame.height / 2))
    }

    @Test
    fun aWebGetTextFillsAndABitmapUpdateTapRedrawsTheImage() {
        // Read by the served lambda on each request, so changing it changes the next download.
        var colour = Color.BLUE
        val pic = serve("/pic.png") { png(colour) }
        // A JSON body whose .city.name path holds "Turin", which the $wg formula should extract.
        val data = serve("/data.json") { """{"city": {"name": "Turin"}}""".toByteArray() }
        storePreset(item("""{"internal_type": "TextModule", "internal_toggles": {"text_expression": 10},
              "internal_formulas": {"text_expression": "${'$'}wg(\"$data\", json, \".city.name\")${'$'}"}},
            {"internal_type": "BitmapModule", "position_anchor": "CENTER", "bitmap_bitmap": "$pic", "bitmap_width": 60,
              "internal_events": [{"type": "SINGLE_TAP", "action": "KUSTOM_ACTION", "kustom_action": "BITMAP_UPDATE"}]}"""))
        val face = startFace()
        // The download fills the text, with no reload (time passes for the delayed posts on a busy machine)
        waitFor("the wg text") {
            // Each poll moves the main looper's clock on by 500 ms, so delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // The first TextModule's summary is its evaluated text.
            face.drawFrame(); root.modules.filterIsInstance<TextModule>()[0].summary == "Turin"
        }
        waitFor("the picture") { face.drawFrame().centre() == Color.BLUE }
        // Downloaded again, the picture replaces the cached one while frames are drawn
        colour = Color.RED
        // The tap runs BITMAP_UPDATE, which should download the picture again, now red.
        face.tap(face.hostSurface.bitmap.width / 2, face.hostSurface.bitmap.height / 2)
        // Past the network update's throttle, on the program's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The centre turns red only after the new download replaces the cached picture.
        waitFor("the new picture") { face.drawFrame().centre() == Color.RED }
    }

    @Test
    fun theRootsBackgroundFollowsAGlobal() {
        // A root with no items, whose background colour is the formula $gv(bg)$, so the whole
        // frame follows the "bg" global.
        storePreset("""{"internal_type": "RootLayerModule", "globals_list": {"bg": {"type": "TEXT", "value": "#FFFF0000"}},
            "internal_toggles": {"background_color": 10}, "internal_formulas": {"background_color": "${'$'}gv(bg)${'$'}"}}""")
        val face = startFace()
        // Starts red, the global's stored value.
        waitFor("the red background") { face.drawFrame().centre() == Color.RED }
        (face.hostWatchFace.renderer as BaseRenderer).setGlobalValue("bg", "#FF0000FF")
        // After the renderer sets "bg" to blue, the formula is evaluated again and the background
        // follows.
        waitFor("the blue background") { face.drawFrame().centre() == Color.BLUE }
    }

    @Test
    fun aFailingGifLeavesTheOtherContentLoading() {
        // The GIF file holds only its header, not a full image; the PNG beside it must still load.
        storePreset(item("""{"internal_type": "MovieModule", "bitmap_movie_uri": "${file("img/anim.gif")}", "bitmap_width": 60},
            {"internal_type": "BitmapModule", "position_anchor": "CENTER", "bitmap_bitmap": "${file("img/pic.png")}",
              "bitmap_width": 60}"""),
            files = mapOf("img/anim.gif" to "GIF89a".toByteArray(), "img/pic.png" to png(Color.GREEN)))
        val face = startFace()
        waitFor("the picture") { face.drawFrame().centre() == Color.GREEN }
        // The picture still shows once the GIF has failed.
        assertEquals(warnings(), Color.GREEN, face.drawFrame().centre())
    }

    @Test
    fun anIconItemDrawsItsGlyph() {
        // An icon set: the font and its json naming the glyphs
        val glyph = CommunityMaterial.Icon.cmd_checkbox_blank.character.code
        // icon_icon names a glyph through icons/set.json, which maps "full" to the code of the
        // checkbox glyph in the icon font stored as icons/set.ttf.
        storePreset(item("""{"internal_type": "FontIconModule", "position_anchor": "CENTER",
            "icon_set": "icons/set.ttf", "icon_icon": "full", "icon_size": 160, "paint_color": "#FFFF0000"}"""),
            // The icon font of the app's community-material library (its AAR, as the build unpacks it)
            files = mapOf("icons/set.ttf" to java.io.File("target/aar/community-material-typeface-2.0.46.1/assets/fonts/communitymaterial-font-v2.0.46.ttf").readBytes(),
                "icons/set.json" to """{"icons": [{"properties": {"name": "full", "code": $glyph}}]}""".toByteArray()))
        // A frame drawn without waiting must already show the glyph.
        val frame = startFace().drawFrame()
        // Samples a 5 by 5 grid at offsets -6, -3, 0, 3 and 6 around the centre; each point must
        // be red, so the glyph is drawn filled there.
        for (dx in -6..6 step 3) for (dy in -6..6 step 3) {
            assertEquals(Color.RED, frame.getPixel(frame.width / 2 + dx, frame.height / 2 + dy))
        }
    }

    @Test
    fun twoSpacesDrawTheirOwnFont() {
        // The same item for both spaces: only the font file behind fonts/custom.ttf differs.
        val text = item("""{"internal_type": "TextModule", "position_anchor": "CENTER", "text_expression": "Wg",
            "text_family": "fonts/custom.ttf", "text_size": 80, "paint_color": "#FFFFFFFF"}""")
        // Space 4 is stored first, then space 3, so the face starts on space 3 with its own font.
        storePreset(text, 4, mapOf("fonts/custom.ttf" to font("fonts/Arvo-Bold.ttf")))
        storePreset(text, 3, mapOf("fonts/custom.ttf" to font("fonts/ArbutusSlab-Regular.ttf")))
        val face = startFace()
        // An immutable copy of space 3's frame, to compare with the frame drawn after the switch.
        val first = face.drawFrame().copy(Bitmap.Config.ARGB_8888, false)

        // The renderer's reloadConfig then loads space 4, whose text should draw differently.
        WatchConfig.get(ctx).currentSpaceId = 4
        (face.hostWatchFace.renderer as BaseRenderer).reloadConfig()
        // Any changed pixel counts, since only the font differs between the two frames.
        waitFor("the other space's font") { !first.sameAs(face.drawFrame()) }
        assertTrue(!first.sameAs(face.drawFrame()))
    }
}
