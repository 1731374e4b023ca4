/*
 * How a global switch is driven. Only MANUAL_TIMER enables the timer setting, only MANUAL_FORMULA
 * accepts an expression, and MANUAL enables neither.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum GlobalSwitchMode implements EnumLocalizer {
    MANUAL,
    MANUAL_TIMER,
    MANUAL_FORMULA,
    ;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }

    public boolean hasTimer() {
        return this == MANUAL_TIMER;
    }

    public boolean expressionSupported() {
        return this == MANUAL_FORMULA;
    }
}
