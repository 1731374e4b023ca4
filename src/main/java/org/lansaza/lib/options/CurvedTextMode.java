/*
 * Layout modes for curved text. AUTO exposes a spacing setting and JUSTIFY exposes a width
 * setting, and neither mode exposes both.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum CurvedTextMode implements EnumLocalizer {
    AUTO,
    JUSTIFY,
    ;

    public boolean hasSpacing() {
        return this == AUTO;
    }

    public boolean hasWidth() {
        return this == JUSTIFY;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }

}
