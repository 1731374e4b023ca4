/*
 * Bitmap placement mode mapped to a Shader.TileMode, with a flag telling whether a tile width
 * applies.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Shader;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum BitmapTileMode implements EnumLocalizer {
    FIT_CENTER,
    REPEAT,
    MIRROR,
    ;

    public Shader.TileMode getTileMode() {
        switch (this) {
            case REPEAT:
                return Shader.TileMode.REPEAT;
            case MIRROR:
                return Shader.TileMode.MIRROR;
            default:
                // FIT_CENTER maps to CLAMP, which repeats the edge pixels beyond the bitmap.
                return Shader.TileMode.CLAMP;
        }
    }

    /**
     * Only the tiling modes use a width; FIT_CENTER has none.
     */
    public boolean hasWidth() {
        return this != FIT_CENTER;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
