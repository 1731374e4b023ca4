/*
 * Remote config source filled from a bundled XML resource rather than a fetched one. load copies
 * key/value text pairs into a map, and getValue returns an empty string for unknown keys. refresh
 * does nothing and lastUpdate stays 0, so the values change only when load runs again.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import config.R
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

abstract class XmlRemoteConfig : RemoteConfigSource {

    override val lastUpdate: Long
        get() = 0
    val values = HashMap<String, String>()

    override fun getValue(key: String): String {
        return values[key] ?: ""
    }

    override fun refresh(force: Boolean) {
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun load(context: Context) {
        AppLog.warn(logTag(), "Loading...")
        val xml = context.resources.getXml(R.xml.fb_defaults)
        try {
            var eventType = xml.eventType
            var tag : String? = null
            var key : String? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // TEXT events have no name, so tag keeps the name of the last start or end tag.
                // That is how text is tied to its key or value element.
                xml.name?.let { tag = it }
                when (eventType) {
                    XmlPullParser.TEXT -> {
                        when (tag) {
                            "key" -> key = xml.text
                            "value" -> {
                                // A value that appears before any key is dropped. A repeated key
                                // keeps the last value read.
                                key?.let { values.put(it, xml.text) }
                            }
                        }
                    }
                }
                eventType = xml.next()
            }
        } finally {
            // Releases the parser even when parsing throws, and the exception still reaches the
            // caller.
            xml.close()
        }
    }

}
