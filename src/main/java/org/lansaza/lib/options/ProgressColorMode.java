package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Colour of the done part: flat foreground, or a gradient (a name holding GRADIENT) to the gradient colour or colour list.
 */
public enum ProgressColorMode implements EnumLocalizer {
    FLAT,
    GRADIENT;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
