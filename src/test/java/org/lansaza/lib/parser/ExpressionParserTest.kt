/*
 * Runs ExpressionParser on strings with formulas between dollar signs. Each eval builds a fresh
 * parser over a new TestKContext, so nothing, local variables included, carries from one call to
 * the next. Errors come back as text that begins with err:.
 */
package org.lansaza.lib.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExpressionParserTest {

    private fun eval(text: String): String =
        ExpressionParser(TestKContext(RuntimeEnvironment.getApplication())).setExpression(text).evaluate()

    @Test
    fun evaluatesFormulasBetweenDollarSignsWithOperatorPrecedence() {
        assertEquals("a 7 b", eval("a \$1+2*3\$ b"))
        assertEquals("9", eval("\$(1+2)*3\$"))
        // Powers group from the left, (2^3)^2 = 64, and bind tighter than unary minus, so -2^2 is
        // -(2^2).
        assertEquals("64", eval("\$2^3^2\$"))
        assertEquals("-4", eval("\$-2^2\$"))
        // (1 & 0) | 1 gives 1.
        assertEquals("1", eval("\$3>=2 & 1<0 | 1\$"))
        assertEquals("0.25", eval("\$1/4\$"))
    }

    @Test
    fun textOperandsAreJoinedComparedAndNegatedAsText() {
        assertEquals("abc2", eval("\$\"abc\"+2\$"))
        // Text equality ignores case.
        assertEquals("1", eval("\$\"a\"=\"A\"\$"))
        assertEquals("-abc", eval("\$-\"abc\"\$"))
    }

    @Test
    fun mathFunctionRoundsWithDigitsAndReportsBadHexAsAnError() {
        assertEquals("2.86", eval("\$mu(round, 2.858284, 2)\$"))
        assertEquals("3", eval("\$mu(max, 1, 3, 2)\$"))
        // h2d reads 5F as 5 × 16 + 15 = 95, and d2h writes 123 as 7 × 16 + 11 = 7B.
        assertEquals("95", eval("\$mu(h2d, 5F)\$"))
        assertEquals("7B", eval("\$mu(d2h, 123)\$"))
        assertTrue(eval("\$mu(h2d, zz)\$").startsWith("err:"))
        assertTrue(eval("\$mu(foo, 1, 2)\$").startsWith("err:"))
    }

    @Test
    fun localVariablesAreSetAndReadBackByNameOrHash() {
        // lv with two arguments stores the value and prints nothing. Both the one-argument form
        // and #name read the value back.
        assertEquals("Value: bar, bar!", eval("\$lv(\"foo\", \"bar\")\$Value: \$lv(foo)\$, \$#foo+\"!\"\$"))
        assertTrue(eval("\$lv(nothing)\$").startsWith("err:"))
    }

    @Test
    fun colorEditorInvertsFadesAndBlends() {
        // invert flips the colour channels and keeps alpha at FF.
        assertEquals("#FF00FFFF", eval("\$ce(#FF0000, invert)\$"))
        // Alpha 50 percent gives 0x80.
        assertEquals("#80FF0000", eval("\$ce(#FF0000, alpha, 50)\$"))
        // Relative alpha: 0x80 less 16
        assertEquals("#70FF0000", eval("\$ce(#80FF0000, alpha, r16)\$"))
        // Red weighted 25, blue 75
        assertEquals("#FF4000BF", eval("\$ce(#FF0000, #0000FF, 25)\$"))
        assertTrue(eval("\$ce(#FF0000)\$").startsWith("err:"))
    }

    @Test
    fun registersTheTreeFunctionsForTheEditor() {
        val functions = ExpressionParser.getFunctions()
        assertTrue(functions.containsKey("mu"))
        assertTrue(functions.containsKey("lv"))
    }
}
