/*
 * Displays one HTML asset as styled, scrollable text with clickable links. The caller names the
 * asset, and optionally the title, through intent extras.
 */
package org.lansaza.app

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.ScrollView
import android.widget.TextView
import java.io.IOException

/**
 * Shows an HTML page from the app's assets (action org.lansaza.APP_HTML_ACTIVITY): the asset is
 * named by [EXTRA_ASSET_FILE_NAME], the title by [EXTRA_ACTIVITY_TITLE].
 */
class HtmlActivity : ToolbarActivity() {

    override val isNavigationEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_ACTIVITY_TITLE)?.let { setToolbarTitle(it) }
        val text = TextView(this).apply {
            // Converts 16 dp to pixels; at a density of 2.0 this is 32 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            movementMethod = LinkMovementMethod.getInstance()
        }
        setContentView(ScrollView(this).apply { addView(text) })
        val asset = intent.getStringExtra(EXTRA_ASSET_FILE_NAME)
        // Without an asset name the activity closes right away, after its views were already set
        // up.
        if (asset == null) {
            finish()
            return
        }
        try {
            // Reads the whole asset into a string; use closes the reader either way.
            val html = assets.open(asset).bufferedReader().use { it.readText() }
            text.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } catch (e: IOException) {
            // A missing or unreadable asset shows the exception message instead of the page.
            text.text = e.message
        }
    }

    companion object {
        const val ACTION = "org.lansaza.APP_HTML_ACTIVITY"
        const val EXTRA_ACTIVITY_TITLE = "kustom.extra.ACTIVITY_TITLE"
        const val EXTRA_ASSET_FILE_NAME = "kustom.extra.ASSET_FILE_NAME"
    }
}
