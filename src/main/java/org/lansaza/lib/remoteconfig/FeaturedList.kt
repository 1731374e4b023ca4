/*
 * Builds featured-item lists from remote config JSON and caches them per config name. The
 * companion keeps a registry of config names. When RemoteConfigHelper reports a newer update time,
 * load rebuilds every registered list, then returns the one it was asked for. isPackageUnlisted
 * scans all registered lists for a package name.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.lansaza.lib.AppLog
import org.lansaza.lib.utils.JsonUtils
import java.util.concurrent.ConcurrentHashMap

class FeaturedList private constructor(config: String) {

    /**
     * A missing config, a missing "entries" member or a parse error each leave an empty array, so
     * getItems never returns null.
     */
    private val items = try {
        val data = RemoteConfigHelper.loadData(config)
        data?.let { JsonUtils.fromJson(it, JsonObject::class.java) }
                ?.let { JsonUtils.getMember(it, "entries") }
                ?.asJsonArray
                ?.let { jsonArray ->
                    AppLog.infoFormatted(TAG, "Loaded %d featured %s", jsonArray.size(), config)
                    // Elements that deserialize to null are dropped. The sort is stable and
                    // compares only the pro flag, so non-pro items come first and keep their JSON
                    // order.
                    jsonArray.mapNotNull { JsonUtils.fromJsonElement(it, FeaturedItem::class.java) }
                            .sortedBy { it }
                            .toTypedArray()
                } ?: arrayOf()
    } catch (e: Exception) {
        AppLog.warnWithException(TAG, "Invalid data for: $config", e)
        arrayOf()
    }

    fun getItems() : Array<FeaturedItem> = items

    data class FeaturedItem (
            @SerializedName("pkg") val pkg: String? = null,
            @SerializedName("url") val url: String? = null,
            @SerializedName("pro") private val pro: Int = 0,
            @SerializedName("banner") val banner: String? = null,
            @SerializedName("title") val title: String? = null,
            @SerializedName("author") val author: String? = null,
            @SerializedName("devpage") val devpage: String? = null,
            @SerializedName("desc") val desc: String? = null,
            @SerializedName("icon") val icon: String? = null,
            @SerializedName("valid") private val valid: Int = 0
    ) : Comparable<FeaturedItem> {

        fun isValid(): Boolean = valid > 0
        fun isPro(): Boolean = pro > 0

        /**
         * Example: a non-pro item compared with a pro item gives -1. Two items with the same flag
         * compare as equal, whatever their other fields.
         */
        override fun compareTo(other: FeaturedItem): Int {
            if (other.isPro() != isPro()) {
                return if (isPro()) 1 else -1
            }
            return 0
        }

    }

    companion object {

        private val TAG: String = AppLog.getTag(FeaturedList::class.java)
        private val cache = ConcurrentHashMap<String, FeaturedList>()
        private val configs = ArrayList<String>()
        /**
         * Starts at 0, so the first load after any positive update time rebuilds every registered
         * config.
         */
        private var lastUpdate: Long = 0

        @JvmStatic
        @Synchronized
        fun addConfig(config: String?) {
            // Null, blank and already-registered names are ignored.
            config?.let {
                if (it.isNotBlank() && !configs.contains(it)) {
                    configs.add(it)
                }
            }
        }

        @JvmStatic
        @Synchronized
        fun load(config: String?): FeaturedList? {
            if (config.isNullOrBlank()) {
                return null
            }
            val newUpdate = RemoteConfigHelper.lastUpdate
            if (!configs.contains(config)) {
                configs.add(config)
            }
            // Example: with configs [a, b], a stored time of 0 and a helper time of 5, both lists
            // are rebuilt and 5 is stored. Later calls at 5 build only lists that are not yet
            // cached.
            if (newUpdate > lastUpdate) {
                configs.forEach {
                    it?.run {
                        cache[it] = FeaturedList(it)
                    }
                }
                lastUpdate = newUpdate
            }
            // Covers a name registered while the update time has not moved.
            if (!cache.containsKey(config)) {
                cache[config] = FeaturedList(config)
            }
            return cache[config]
        }

        @Suppress("unused")
        @JvmStatic
        @Synchronized
        fun isPackageUnlisted(context: Context, pkg: String?) : Boolean {
            if (pkg.isNullOrBlank()) {
                return false
            }
            if (context.packageName == pkg) {
                return false
            }
            configs.forEach { config ->
                load(config)?.let {
                    it.getItems().forEach { item -> item.pkg?.run {
                        if (this.equals(pkg, ignoreCase = true) && !item.isPro()) {
                            return false
                        }
                    }}
                }
            }
            return true
        }
    }
}
