/*
 * Reads res/xml/changelog.xml with a pull parser into a Changelog whose releases are in file
 * order, and adds a description string. The result is shown in a RecyclerView through
 * ChangelogHistoryAdapter. The whole file is parsed on the main thread inside onCreate.
 */
package org.lansaza.app

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import changelog.Changelog
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter
import org.xmlpull.v1.XmlPullParser

/**
 * The changelog (action org.lansaza.APP_CHANGELOG): the releases of `res/xml/changelog.xml`,
 * newest first, shown through [ChangelogHistoryAdapter].
 */
class ChangelogActivity : ToolbarActivity() {

    override val isNavigationEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.dialog_changelog_title))
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ChangelogActivity)
            adapter = ChangelogHistoryAdapter(readChangelog())
        })
    }

    /** `<changelog><release version="..."><change>html</change>...</release>...</changelog>` */
    private fun readChangelog(): Changelog {
        val releases = mutableListOf<Changelog.Release>()
        var version = ""
        var changes = mutableListOf<String>()
        // use closes the XML resource parser once the loop ends or throws.
        resources.getXml(R.xml.changelog).use { parser ->
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // A release start tag resets the version and begins a fresh list, so no two
                // releases share a list. A missing version attribute becomes an empty string.
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "release") {
                    version = parser.getAttributeValue(null, "version").orEmpty()
                    changes = mutableListOf()
                } else if (parser.eventType == XmlPullParser.START_TAG && parser.name == "change") {
                    // nextText reads the change's text and leaves the parser on its end tag.
                    // Change tags before any release go into the initial list, which is never
                    // added.
                    changes.add(parser.nextText())
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "release") {
                    // A release is added only at its end tag, with the version and the changes
                    // gathered since its start tag.
                    releases.add(Changelog.Release(version, changes))
                }
            }
        }
        return Changelog(getString(R.string.dialog_changelog_desc), releases)
    }
}
