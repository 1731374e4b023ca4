/*
 * An edit text that applies replace requests from a replace dialog, either to the current
 * selection or to the whole text. It forwards each selection change to a single registered
 * listener. clearSpans strips every span of one type, so owners can redraw their own highlights
 * from scratch.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.EnumSet;

import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.dialogs.TextReplaceDialog;
import org.lansaza.lib.options.TextReplaceOptions;

public class EditorTextView extends AppCompatEditText implements TextReplaceDialog.ReplaceListener {

    private SelectionChangedListener selectionListener;

    public EditorTextView(Context context) {
        this(context, null);
    }

    public EditorTextView(Context context, AttributeSet attrs) {
        // The editTextStyle attribute is passed as the default style so that views built from XML
        // keep normal edit-text styling.
        this(context, attrs, AppResources.AttrRes.editTextStyle);
    }

    public EditorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyReplacement(@NonNull String src, @NonNull String dst, EnumSet<TextReplaceOptions> options) {
        String content = getEditableText().toString();
        // Only a non-empty selection limits the replacement; with a bare cursor, the whole text is
        // processed.
        if (getSelectionStart() >= 0 && getSelectionEnd() > getSelectionStart()) {
            // Only replace inside the current selection
            int start = getSelectionStart();
            // The text is split into prefix, selection and suffix, and only the middle part is
            // replaced. For example, "a+a+a" with selection 2..5 and a→b becomes "a+" + "b+b" =
            // "a+b+b".
            content = StringUtils.substring(content, 0, start)
                    + StringUtils.replace(StringUtils.substring(content, start, getSelectionEnd()), src, dst, options)
                    + StringUtils.substring(content, getSelectionEnd());

            setText(content);
            // The cursor goes back to where the selection began, since the replaced part may
            // differ in length.
            setSelection(start);
        } else {
            setText(StringUtils.replace(content, src, dst, options));
        }
    }

    /**
     * Removes every span of the given class across the whole text; when there is no text, it does
     * nothing.
     */
    protected void clearSpans(Class<?> spanClass) {
        if (getText() == null) {
            return;
        }
        Spanned spanned = getText();
        Object[] spans = spanned.getSpans(0, getText().length(), spanClass);
        if (spans != null) {
            for (Object targetSpan : spans) {
                getText().removeSpan(targetSpan);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The listener is optional, and changes are reported only once one has been set.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2(selStart, selEnd);
        }
    }

    protected void setSelectionChangedListener(SelectionChangedListener listener) {
        selectionListener = listener;
    }

    /**
     * Receives the selection bounds after each selection change of this editor.
     */
    interface SelectionChangedListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }

}
