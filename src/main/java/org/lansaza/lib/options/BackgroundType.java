/*
 * Background fill choice, either a solid color or an image, with a localized label from
 * OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum BackgroundType implements EnumLocalizer {
    SOLID,
    IMAGE;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
