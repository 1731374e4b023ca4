package org.lansaza.config

import android.content.Intent
import org.lansaza.config.variants.ConfigVariants

/**
 * One space: a place a preset is shown in (a widget, the watch face, a notification), named by its
 * variant and its index within that variant.
 */
class SpaceId(val variant: String, val id: Int) {

    constructor(variant: ConfigVariants, id: Int) : this(variant.id, id)

    /** "variant_id", read back by [fromId]. */
    val key: String get() = "$variant$SEPARATOR$id"

    /** Name of the config file a space's active preset is stored in: its key. */
    val configName: String get() = key

    fun toKey(): String = key

    fun toInt(): Int = id

    fun id(): Int = id

    fun getIndex(): Int = id

    fun getWidgetId(): Int = id

    fun getValue(): String = key

    /** Id of the preset a space shows in the preset store: its key. */
    fun getPresetId(): String = key

    fun toPath(): String = "/$variant/$id"

    fun configFileName(): String = configName

    /** The preset entry of an archive made for this space's variant. */
    fun presetFile(): PresetEntry = PresetEntry()

    class PresetEntry {
        fun entryName(): String = PRESET_ENTRY
    }

    override fun equals(other: Any?): Boolean =
        other is SpaceId && other.variant == variant && other.id == id

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = key

    companion object {
        private const val SEPARATOR = "_"
        const val PRESET_ENTRY = "preset.json"
        const val EXTRA_SPACE_ID = "kustom.extra.SPACE_ID"
        const val EXTRA_WIDGET_ID = "org.lansaza.extra.widgetId"
        const val EXTRA_NOTIFICATION_ID = "org.lansaza.extra.notificationId"

        /**
         * Parses a key made by [key]; null when it is not one.
         */
        @JvmStatic
        fun fromId(key: String?): SpaceId? {
            val at = key?.lastIndexOf(SEPARATOR) ?: return null
            if (at <= 0) return null
            return key.substring(at + 1).toIntOrNull()?.let { SpaceId(key.substring(0, at), it) }
        }

        /**
         * The space an intent names: its space id extra, or else a widget or notification id.
         */
        @JvmStatic
        fun fromIntent(intent: Intent?): SpaceId? {
            if (intent == null) return null
            intent.getStringExtra(EXTRA_SPACE_ID)?.let { key -> fromId(key)?.let { return it } }
            if (intent.hasExtra(EXTRA_WIDGET_ID)) {
                return SpaceId(ConfigVariants.widget, intent.getIntExtra(EXTRA_WIDGET_ID, 0))
            }
            if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
                return SpaceId(ConfigVariants.notification, intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0))
            }
            return null
        }

        @JvmStatic
        fun get(intent: Intent?): SpaceId? = fromIntent(intent)
    }
}

/** A space, under the name some callers use. */
typealias Space = SpaceId
