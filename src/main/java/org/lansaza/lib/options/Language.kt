/*
 * Maps each language option to a java.util.Locale and builds its display label. AUTO reads the
 * default locale each time it is accessed, while every other entry holds a Locale created once
 * with the enum. Labels come from the entry's own name, not from resources, so the context passed
 * to label does not change them.
 */
package org.lansaza.lib.options

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale
import org.lansaza.lib.extensions.capitalizeWords
import org.lansaza.lib.utils.EnumLocalizer

/**
 * List of ISO languages
 */
@Suppress("unused")
enum class Language : EnumLocalizer {

    /**
     * The getter runs on every read, so AUTO follows a change of the JVM default locale instead of
     * keeping the one seen when the enum was loaded.
     */
    AUTO {
        override val locale: Locale
            @SuppressLint("ConstantLocale")
            get() = Locale.getDefault()
    },
    ENGLISH {
        override val locale: Locale = Locale.US
    },
    ARMENIAN {
        override val locale: Locale = Locale("hy", "AM")
    },
    BULGARIAN {
        override val locale: Locale = Locale("bg", "BG")
    },
    CATALAN {
        override val locale: Locale = Locale("ca", "ES-CT")
    },
    CHINESE {
        override val locale: Locale = Locale.SIMPLIFIED_CHINESE
    },
    CHINESE_TRADITIONAL {
        override val locale: Locale = Locale.TRADITIONAL_CHINESE
    },
    CZECH {
        override val locale: Locale = Locale("cs", "CZ")
    },
    DUTCH {
        override val locale: Locale = Locale("nl", "NL")
    },
    FRENCH {
        override val locale: Locale = Locale.FRANCE
    },
    GERMAN {
        override val locale: Locale = Locale.GERMANY
    },
    HEBREW {
        override val locale: Locale = Locale("he", "IL")
    },
    HINDI {
        override val locale: Locale = Locale("hi", "IN")
    },
    HUNGARIAN {
        override val locale: Locale = Locale("hu", "HU")
    },
    INDONESIAN {
        override val locale: Locale = Locale("in", "ID")
    },
    ITALIAN {
        override val locale: Locale = Locale.ITALY
    },
    JAPANESE {
        override val locale: Locale = Locale.JAPAN
    },
    KOREAN {
        override val locale: Locale = Locale("ko", "KR")
    },
    LATVIAN {
        override val locale: Locale = Locale("lv", "LV")
    },
    LITHUANIAN {
        override val locale: Locale = Locale("lt", "LT")
    },
    NORWEGIAN {
        override val locale: Locale = Locale("no", "NO")
    },
    PERSIAN {
        override val locale: Locale = Locale("fa", "IR")
    },
    POLISH {
        override val locale: Locale = Locale("pl", "PL")
    },
    PORTOGUESE {
        override val locale: Locale = Locale("pt", "PT")
    },
    PORTOGUESE_BRAZIL {
        override val locale: Locale = Locale("pt", "BR")
    },
    ROMANIAN {
        override val locale: Locale = Locale("ro", "RO")
    },
    RUSSIAN {
        override val locale: Locale = Locale("ru", "RU")
    },
    SLOVAK {
        override val locale: Locale = Locale("sk", "SK")
    },
    SPANISH {
        override val locale: Locale = Locale("es", "ES")
    },
    SWEDISH {
        override val locale: Locale = Locale("sv", "SE")
    },
    TURKISH {
        override val locale: Locale = Locale("tr", "TR")
    },
    UKRAINIAN {
        override val locale: Locale = Locale("uk", "UA")
    },
    VIETNAMESE {
        override val locale: Locale = Locale("vi", "VN")
    };

    /**
     * Every entry must override this; all entries except AUTO assign a fixed value in their own
     * body.
     */
    abstract val locale: Locale

    @SuppressLint("DefaultLocale")
    override fun label(context: Context) = buildString {
        // The else branch turns the name into words: CHINESE_TRADITIONAL becomes "chinese
        // traditional" and then goes through capitalizeWords. The two Portuguese entries skip this
        // and use fixed text with a suffix.
        append(when (this@Language) {
            PORTOGUESE -> "Portuguese \uD83C\uDDF5\uD83C\uDDF9"
            PORTOGUESE_BRAZIL -> "Portuguese (Brazil) \uD83C\uDDE7\uD83C\uDDF7"
            else -> this@Language.toString().lowercase(Locale.ROOT).replace("_", " ").capitalizeWords()
        })
    }
}
