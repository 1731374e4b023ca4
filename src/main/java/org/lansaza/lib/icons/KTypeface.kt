/*
 * Describes an icon font to the Iconics library: it returns fixed metadata strings, builds a
 * name-to-character map from the nested enum, and loads the typeface from the app's assets on
 * first request. Iconics resolves an icon name through getIcon or getCharacters. The enum
 * constants return this object as their typeface, so the enum names are the keys on both sides.
 */
package org.lansaza.lib.icons

import android.content.Context
import android.graphics.Typeface
import java.util.LinkedList

/**
 * An [com.mikepenz.iconics.typeface.ITypeface] implementation holding the generated
 * [Icon] values
 */
object KTypeface : com.mikepenz.iconics.typeface.ITypeface {

    private const val FONT_FILE = "kustom-font-v1.0.0.ttf"

    private var typeface: Typeface? = null

    // Icon name to glyph mapping, built once from the Icon enum
    private val CHARACTERS: HashMap<String, Char> by lazy {
        // Runs on first access under Kotlin's default synchronized lazy. getCharacters hands out
        // this same map instance, and getIconCount reads its size.
        val characters = HashMap<String, Char>()
        for (icon in Icon.values()) {
            characters[icon.name] = icon.character
        }
        characters
    }

    override fun getFontName(): String {
        return "Acme Icons"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getIconCount(): Int {
        return CHARACTERS.size
    }

    override fun getIcons(): Collection<String> {
        // A fresh list is built on every call, in enum declaration order, so callers can change it
        // without touching the character map.
        val iconNames = LinkedList<String>()
        for (icon in Icon.values()) {
            iconNames.add(icon.name)
        }
        return iconNames
    }

    override fun getMappingPrefix(): String {
        return "kst"
    }

    override fun getTypeface(context: Context): Typeface {
        // Only a successful load is cached. On failure Typeface.DEFAULT is returned and the field
        // stays null, so the next call tries the asset again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, "iconics/${FONT_FILE}")
            } catch (Exception: Exception) {
                return Typeface.DEFAULT
            }

        }
        return typeface!!
    }

    override fun getCharacters(): HashMap<String, Char> {
        return CHARACTERS
    }


    override fun getAuthor(): String {
        return "Acme Studio"
    }

    override fun getUrl(): String {
        return "https://acme.example/"
    }

    override fun getDescription(): String {
        return "Acme Icon Fonts"
    }

    override fun getLicense(): String {
        return "Acme License"
    }

    override fun getLicenseUrl(): String {
        return "https://acme.example/license"
    }

    override fun getIcon(key: String): com.mikepenz.iconics.typeface.IIcon {
        // Enum valueOf throws IllegalArgumentException for any key that matches no constant name,
        // so only kst_logo resolves here.
        return Icon.valueOf(key)
    }

    @Suppress("unused")
    enum class Icon constructor(internal var character: Char) : com.mikepenz.iconics.typeface.IIcon {

        kst_logo('K');

        override fun getTypeface(): com.mikepenz.iconics.typeface.ITypeface {
            return KTypeface
        }

        override fun getCharacter(): Char {
            return character
        }

        override fun getName(): String {
            return name
        }

        override fun getFormattedName(): String {
            // Wraps the name in braces, so kst_logo formats as {kst_logo}.
            return "{$name}"
        }
    }
}
