/*
 * Loads an icon font: a Typeface from a font file plus a JSON index that maps icon names to glyph
 * codes. load streams the JSON into entries kept in file order. getIcon falls back to the first
 * loaded icon when a name is empty or unknown, and getDefaultIcon delegates to EMPTY when the set
 * has no icons. IconView draws these codes with the typeface returned by getTypeface.
 */
package org.lansaza.lib.icons;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.lansaza.lib.KFile;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.StringUtils;

/**
 * Class that load the icon font file specified JSON from file
 */
public class IconSet {
    private static final String TAG = AppLog.getTag(IconEntry.class);
    /**
     * LinkedHashMap keeps JSON order, so the first icon read becomes the default. A repeated name
     * replaces the earlier value but keeps the earlier position.
     */
    private final LinkedHashMap<String, IconEntry> icons = new LinkedHashMap<>();
    private final Typeface typeface;
    private final String name;

    public static final IconSet EMPTY = new DefaultIconSet();

    protected IconSet(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    /**
     * The key is the lowercased name produced by IconEntry.setName.
     */
    private void addIcon(IconEntry entry) {
        icons.put(entry.getName(), entry);
    }

    /**
     * Create and load a font and json from given file
     * @param fontFile the absolute file path
     * @param jsonFile the absolute file path
     * @return The loaded Icon font
     * @throws IOException
     */
    public static IconSet load(String name, File jsonFile, File fontFile) throws IOException {
        System.currentTimeMillis();

        // The font is loaded before the JSON is read, so a JSON error throws and the typeface is
        // discarded with the unfinished set.
        Typeface typeface = Typeface.createFromFile(fontFile);
        IconSet result = new IconSet(name, typeface);

        // Opening the file can throw before the try block. Once the try is entered, closing the
        // reader in finally also closes this stream.
        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(jsonFile));
        JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(fileInputStream)));
        try {
            // Lenient mode accepts JSON that is not strictly valid, such as unquoted names.
            reader.setLenient(true);
            // Expected shape: {"icons":[{"properties":{"name":...,"code":...}},...]}. Every other
            // key, at any level, is skipped with skipValue.
            reader.beginObject();
            while (reader.hasNext()) {
                String jsonName = reader.nextName();
                if ("icons".equals(jsonName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        IconEntry item = new IconEntry();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            jsonName = reader.nextName();
                            if ("properties".equals(jsonName)) {
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    jsonName = reader.nextName();
                                    if ("name".equals(jsonName)) {
                                        item.setName(reader.nextString());
                                    } else if ("code".equals(jsonName)) {
                                        // The code must be a JSON number or a numeric string that
                                        // fits an int; anything else makes nextInt throw.
                                        item.setCode(reader.nextInt());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // An icon object with no properties.name is still added, under a null key
                        // and with code 0 if code is also missing.
                        result.addIcon(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            reader.close();
        }

        result.getName();

        System.currentTimeMillis();
        return result;
    }

    /**
     * Replaces the last dot and what follows it with ".json", for example "/fonts/icons.ttf"
     * becomes "/fonts/icons.json". A path with no dot is unchanged, and a null path gives null.
     */
    public static KFile getJsonFile(String path) {
        return path != null ?
            new KFile.Builder(path.replaceAll("\\.[^\\.]*$", ".json")).build() :
            null;
    }

    /**
     * @return number of entries in the current font
     */
    public int getCount() {
        return icons.size();
    }

    /**
     * @return the default Icon
     */
    public IconEntry getDefaultIcon() {
        if (icons.size() > 0) {
            return getIcons().iterator().next();
        } else {
            return IconSet.EMPTY.getDefaultIcon();
        }
    }

    /**
     * @return Return the icon for given name or default one if not found
     */
    public IconEntry getIcon(String name) {
        IconEntry result;
        // Matching is case-sensitive against lowercased keys, so "Home" falls back to the default
        // while "home" matches.
        if (TextUtils.isEmpty(name) || !icons.containsKey(name)) {
            result = getDefaultIcon();
        } else {
            result = icons.get(name);
        }
        return result;
    }

    /**
     * @return an unmodifiable {@link Collection} of all {@link IconEntry}
     */
    public Collection<IconEntry> getIcons() {
        return Collections.unmodifiableCollection(icons.values());
    }

    /**
     * @return the human readable name
     */
    public String getLabel() {
        return StringUtils.toLabel(name);
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

}
