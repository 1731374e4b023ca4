/*
 * Robolectric tests of content requests against a local HTTP server that starts on a free port
 * before each test and stops after it. An RSS feed, a JSON value and XPath values are fetched by
 * the network round and then parsed from the local copy. A bitmap request decodes a PNG file
 * written to the cache directory without any network round. Remote requests are built before
 * downloadAll runs, so the round has them to fetch.
 */
package org.lansaza.lib.content

import android.graphics.Bitmap
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.content.request.LoadStrategy
import org.lansaza.lib.content.request.RequestManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ContentRequestTest {
    private lateinit var server: HttpServer
    /**
     * A getter rather than a stored value, so each use asks Robolectric for the current test's
     * application.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    private val feed = """<?xml version="1.0"?>
        <rss version="2.0"><channel><title>Local news</title><link>http://localhost/</link>
        <description>d</description>
        <item><title>First item</title><link>http://localhost/1</link>
        <description>&lt;img src="http://localhost/a.png"&gt; text</description></item>
        <item><title>Second item</title><link>http://localhost/2</link><description>b</description></item>
        </channel></rss>"""

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which url reads back through server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        serve("/feed.xml", feed)
        serve("/data.json", """{"city":{"name":"Turin","temp":21.5},"tags":["a","b"]}""")
        serve("/place.xml", "<place\nkind=\"bar\"><name>Caffè Torino</name></place>")
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun serve(path: String, body: String) {
        server.createContext(path) { ex ->
            val bytes = body.toByteArray()
            // The length sent is the byte count of the UTF-8 body, not its character count, so a
            // body with an accented character still ends exactly where the client expects.
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Remote sources are downloaded by the network round, then loaded from the local copy.
     */
    private fun downloadAll() {
        // Uses the same CONTENT_TEXT flag that each remote request merges into its options.
        RequestManager.collectRequests(ctx, UpdateFlags(UpdateFlags.CONTENT_TEXT))
    }

    @Test
    fun feedRequestParsesTheItemsOfAnRssFeed() {
        val request = RequestManager.newRssRequest("test/feed")
            .setPrimarySource(url("/feed.xml"))
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE)
            .mergeOptions(UpdateFlags(UpdateFlags.CONTENT_TEXT))
            .build(ctx)
        downloadAll()
        val model = request.loadOutput(ctx)
        assertNotNull(model)
        assertEquals("Local news", model!!.title)
        assertEquals(2, model.entryCount)
        assertEquals("First item", model.getEntry(0)!!.title)
        // The image URL comes from an img tag inside the item's escaped HTML description.
        assertEquals("http://localhost/a.png", model.getEntry(0)!!.imageUrl)
    }

    @Test
    fun jsonRequestReadsAValueByPath() {
        val request = RequestManager.newJsonRequest("test/json")
            .setPrimarySource(url("/data.json"))
            .setPath(".city.name")
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE)
            .mergeOptions(UpdateFlags(UpdateFlags.CONTENT_TEXT))
            .build(ctx)
        downloadAll()
        assertEquals("Turin", request.loadOutput(ctx))
    }

    @Test
    fun xpathRequestReadsAValueFromXml() {
        fun xpath(key: String, path: String, expression: String) = RequestManager.newXpathRequest(key)
            .setPrimarySource(url(path))
            .setExpression(expression)
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE)
            .mergeOptions(UpdateFlags(UpdateFlags.CONTENT_TEXT))
            .build(ctx)
        // XPath positions start at 1, so item[2] is the second item.
        val request = xpath("test/xpath", "/feed.xml", "/rss/channel/item[2]/title")
        // Accents and an attribute on a new line are kept
        val place = xpath("test/xpath-place", "/place.xml", "/place[@kind='bar']/name")
        downloadAll()
        assertEquals("Second item", request.loadOutput(ctx))
        assertEquals("Caffè Torino", place.loadOutput(ctx))
    }

    private fun writePng(name: String, width: Int, height: Int): File {
        val file = File(ctx.cacheDir, name)
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // An opaque colour, so PNG compression keeps it unchanged and the decoded pixel can be
        // compared exactly.
        bmp.eraseColor(0xFF336699.toInt())
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun bitmapRequestDecodesAPngFileFittedIntoTheTargetSize() {
        val wide = RequestManager.newBitmapRequest("test/wide")
            .setPrimarySource(writePng("wide.png", 200, 100).absolutePath)
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE)
            .setWidth(50).setHeight(50)
            .build(ctx)
            .loadOutput(ctx)
        assertNotNull(wide)
        assertEquals(50, wide!!.width)
        assertEquals(25, wide.height)
        assertEquals(0xFF336699.toInt(), wide.getPixel(10, 10))
    }
}
