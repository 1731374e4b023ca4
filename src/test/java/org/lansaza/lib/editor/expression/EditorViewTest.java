/*
 * Robolectric test of EditorView's hints. While the caret sits inside an open formula call, the
 * top hint offers that function's usage and the bottom hint is shown. Once the formula is closed
 * and the caret is past it, the top hint is hidden.
 */
package org.lansaza.lib.editor.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppResources;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorViewTest {

    @Test
    public void typingAFunctionCallOffersItsUsageAndTheCurrentParameter() {
        // Themed with the app's screens style before the view is built.
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                org.lansaza.watchface.R.style.AppTheme_Screens);
        EditorView view = new EditorView(ctx);
        // As the layout inflater does once the children are in place
        view.onFinishInflate();
        // The edit field and both hint views are found by the shared resource ids once inflation
        // has finished.
        EditorTextView edit = view.findViewById(AppResources.IdRes.edit);
        TextView topHint = view.findViewById(AppResources.IdRes.edit_hint_top);
        TextView bottomHint = view.findViewById(AppResources.IdRes.edit_hint_bottom);

        edit.setText("a $mu(");
        // With the caret at the end, it sits right after the open parenthesis, inside the call to
        // mu.
        edit.setSelection(edit.length());
        assertEquals(View.VISIBLE, topHint.getVisibility());
        // The hint text is passed as the assertion message, so a failure shows what was offered.
        assertTrue(topHint.getText().toString(), topHint.getText().toString().startsWith("mu("));
        assertEquals(View.VISIBLE, bottomHint.getVisibility());

        // Outside the formula no function is offered
        edit.setText("a $mu(x)$ b");
        // Here the caret is after the formula's closing $, outside any call.
        edit.setSelection(edit.length());
        assertEquals(View.GONE, topHint.getVisibility());
    }
}
