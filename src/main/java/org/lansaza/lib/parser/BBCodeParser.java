/*
 * Holds a fixed, ordered list of BBCode tags. Each tag has a name, an optional default value and
 * an optional toolbar icon. A tag builds its own opening and closing markup from these fields, so
 * a caller can wrap a selection as "[size=20]...[/size]" without knowing the syntax. The list is
 * built once when the class loads and cannot be changed afterwards.
 */
package org.lansaza.lib.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The BBCode tags text modules understand ("[b]bold[/b]", "[c=#FF0000]red[/c]"), as the formula
 * editor's toolbar offers them.
 */
public class BBCodeParser {

    public static class BBCodeTag {
        private final String name;
        @Nullable
        private final String defaultValue;
        @Nullable
        private final IIcon icon;

        BBCodeTag(@NonNull String name, @Nullable String defaultValue, @Nullable IIcon icon) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.icon = icon;
        }

        @NonNull
        public String getName() {
            return name;
        }

        /**
         * This is false only for a tag built without an icon, such as "f". That tag is still
         * listed but gets no toolbar button.
         */
        public boolean hasToolbarButton() {
            return icon != null;
        }

        @Nullable
        public IIcon getIcon() {
            return icon;
        }

        /**
         * "[b]", or "[c=#FF0000]" for a tag that takes a value.
         */
        @NonNull
        public String getOpenTag() {
            // A default value makes the tag carry a parameter, so "size" with "20" opens as
            // "[size=20]". The closing tag never carries the value.
            return defaultValue == null ? "[" + name + "]" : "[" + name + "=" + defaultValue + "]";
        }

        @NonNull
        public String getCloseTag() {
            return "[/" + name + "]";
        }
    }

    /**
     * The order here is the order getTags returns. The list is wrapped unmodifiable because every
     * caller shares this one instance.
     */
    private static final List<BBCodeTag> TAGS = Collections.unmodifiableList(Arrays.asList(
            new BBCodeTag("b", null, CommunityMaterial.Icon.cmd_format_bold),
            new BBCodeTag("i", null, CommunityMaterial.Icon.cmd_format_italic),
            new BBCodeTag("u", null, CommunityMaterial.Icon.cmd_format_underline),
            new BBCodeTag("s", null, CommunityMaterial.Icon.cmd_format_strikethrough),
            new BBCodeTag("c", "#FF0000", CommunityMaterial.Icon.cmd_format_color_text),
            new BBCodeTag("bgc", "#FFFF00", CommunityMaterial.Icon.cmd_format_color_fill),
            new BBCodeTag("size", "20", CommunityMaterial.Icon.cmd_format_size),
            new BBCodeTag("up", "5", CommunityMaterial.Icon.cmd_format_superscript),
            new BBCodeTag("f", null, null)));

    @NonNull
    public static List<BBCodeTag> getTags() {
        return TAGS;
    }
}
