/*
 * Holds one icon's glyph code and its lowercased name. Entries sort by name, and IconSet uses the
 * name as the lookup key.
 */
package org.lansaza.lib.icons;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.lansaza.lib.utils.StringUtils;

public class IconEntry implements Comparable<IconEntry> {
    private int code;
    private String name;

    public IconEntry() {
    }

    @Override
    public int compareTo(@NonNull IconEntry another) {
        return name.compareTo(another.name);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    protected void setCode(int code) {
        this.code = code;
    }

    /**
     * A null or empty name is stored as "", so compareTo sees a non-null name once this has run.
     * An entry whose name was never set keeps null.
     */
    protected void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name.toLowerCase();
        } else {
            this.name = "";
        }
    }

    /**
     * @return the human readable name
     */
    public String getLabel() {
        return StringUtils.toLabel(name);
    }
}
