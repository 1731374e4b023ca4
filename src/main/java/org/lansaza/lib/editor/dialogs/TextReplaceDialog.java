package org.lansaza.lib.editor.dialogs;

import androidx.annotation.NonNull;

import org.lansaza.lib.options.TextReplaceOptions;

import java.util.EnumSet;

/**
 * Find and replace in the formula editor.
 */
public class TextReplaceDialog {

    /**
     * Applies a replacement of {@code src} by {@code dst} with the given options.
     */
    public interface ReplaceListener {
        void applyReplacement(@NonNull String src, @NonNull String dst, EnumSet<TextReplaceOptions> options);
    }
}
