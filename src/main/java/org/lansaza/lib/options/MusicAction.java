package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * The player control a MUSIC touch action sends, one per media key.
 */
public enum MusicAction implements EnumLocalizer {
    PLAY_PAUSE,
    PLAY,
    PAUSE,
    STOP,
    NEXT,
    PREVIOUS;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
