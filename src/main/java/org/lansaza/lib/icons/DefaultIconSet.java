package org.lansaza.lib.icons;

import android.graphics.Typeface;

/**
 * The set used when no icon font is available: the system typeface and a single default icon,
 * a white square.
 */
public class DefaultIconSet extends IconSet {

    private final IconEntry defaultIcon = new IconEntry();

    public DefaultIconSet() {
        super("default", Typeface.DEFAULT);
        defaultIcon.setName("default");
        defaultIcon.setCode(0x25A1);
    }

    @Override
    public IconEntry getDefaultIcon() {
        return defaultIcon;
    }
}
