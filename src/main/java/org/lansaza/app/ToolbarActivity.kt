package org.lansaza.app

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import org.lansaza.lib.appsettings.data.AppSettingsStore
import org.lansaza.lib.options.Theme

/**
 * Base of the app's screens: an AppCompat activity whose action bar carries the title, an
 * optional icon and, when [isNavigationEnabled], the up arrow.
 */
abstract class ToolbarActivity : AppCompatActivity() {

    /** Shows the up arrow in the action bar. */
    open val isNavigationEnabled: Boolean = false

    /** Name of the screen, as used in logs. */
    open fun getScreenName(): String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme picked in the settings: dark, light, or the system's
        val theme = AppSettingsStore(this).getEnumValue(BaseSettingsActivity.THEME_KEY, Theme::class) as Theme
        delegate.localNightMode = when {
            theme.isDark() -> AppCompatDelegate.MODE_NIGHT_YES
            theme == Theme.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(isNavigationEnabled)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // A screen whose layout holds its own toolbar (theme without an action bar) uses it as
        // the action bar.
        if (supportActionBar == null) {
            findViewById<Toolbar>(R.id.toolbar)?.let {
                setSupportActionBar(it)
                supportActionBar?.setDisplayHomeAsUpEnabled(isNavigationEnabled)
            }
        }
    }

    fun setToolbarTitle(title: String, style: KActivityToolbarTitleStyle = KActivityToolbarTitleStyle.NORMAL) {
        val text = SpannableString(title)
        if (style.relativeSize != 1f) {
            text.setSpan(RelativeSizeSpan(style.relativeSize), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setTitle(text)
        supportActionBar?.title = text
    }

    fun setToolbarIcon(iconRes: Int) {
        supportActionBar?.apply {
            setLogo(iconRes)
            setDisplayUseLogoEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
