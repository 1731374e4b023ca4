package org.lansaza.lib.editor.expression;

import androidx.annotation.StyleRes;

/**
 * How an {@link EditorView} shows its text: the text appearance of the field and whether the
 * toolbar is hidden.
 */
public class EditorOptions {

    @StyleRes
    private final int textAppearance;
    private final boolean toolbarHidden;

    public EditorOptions(@StyleRes int textAppearance, boolean toolbarHidden) {
        this.textAppearance = textAppearance;
        this.toolbarHidden = toolbarHidden;
    }

    @StyleRes
    public int getTextAppearance() {
        return textAppearance;
    }

    public boolean isToolbarHidden() {
        return toolbarHidden;
    }
}
