package org.lansaza.config

import android.content.Context
import java.util.concurrent.TimeUnit
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * How long downloaded content is kept and checked again, and whether media sessions are followed.
 */
class KustomConfig private constructor(context: Context) : SettingsProvider(context, false) {

    companion object : LazyValue<KustomConfig, Context>({ KustomConfig(it) }) {
        const val CONTENT_MAX_AGE_KEY = "settings_content_max_age"
        const val CONTENT_REFRESH_KEY = "settings_content_refresh"
        const val CACHE_TIME_KEY = "settings_cache_time"
        const val MEDIA_SESSION_KEY = "settings_media_session"

        /** Whether music is read from media sessions (on unless turned off). */
        @JvmStatic
        fun isMediaSessionEnabled(context: Context): Boolean =
            !get(context).getSetting(MEDIA_SESSION_KEY, "true").equals("false", ignoreCase = true)
    }

    private fun minutesSetting(key: String, defaultMinutes: Long): Long =
        TimeUnit.MINUTES.toMillis(getSetting(key).toLongOrNull() ?: defaultMinutes)

    /** Age after which content is dropped: a day unless set (minutes). */
    fun getContentMaxAgeMillis(): Long = minutesSetting(CONTENT_MAX_AGE_KEY, TimeUnit.DAYS.toMinutes(1))

    /** Age after which remote content is checked again: 30 minutes unless set. */
    fun getContentRefreshMillis(): Long = minutesSetting(CONTENT_REFRESH_KEY, 30)

    /** Age after which a downloaded image is checked again: an hour unless set. */
    fun getCacheTimeMillis(): Long = minutesSetting(CACHE_TIME_KEY, 60)

    override fun onReset() {}
}
