/*
 * Robolectric tests of EditorTextView.applyReplacement with no options set. Without a selection,
 * every match in the text is replaced, including matches inside a formula. With a selection, only
 * matches inside the selection change and the selection start stays in place.
 */
package org.lansaza.lib.editor.expression

import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.options.TextReplaceOptions
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.EnumSet

@RunWith(RobolectricTestRunner::class)
class EditorTextViewTest {

    private fun editor(text: String) = EditorTextView(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
    ).apply { setText(text) }

    @Test
    fun replacesInTheWholeTextWithoutASelection() {
        val e = editor("a \$df(hh)\$ b \$df(hh)\$")
        e.applyReplacement("hh", "mm", EnumSet.noneOf(TextReplaceOptions::class.java))
        assertEquals("a \$df(mm)\$ b \$df(mm)\$", e.text.toString())
    }

    @Test
    fun replacesOnlyInsideTheSelection() {
        val e = editor("hh hh hh")
        // The range 3 to 5 covers only the middle "hh" of "hh hh hh", at characters 3 and 4.
        e.setSelection(3, 5)
        e.applyReplacement("hh", "mm", EnumSet.noneOf(TextReplaceOptions::class.java))
        assertEquals("hh mm hh", e.text.toString())
        // After the replacement, the selection still starts at 3.
        assertEquals(3, e.selectionStart)
    }
}
