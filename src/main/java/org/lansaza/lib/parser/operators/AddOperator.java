/*
 * Implements the binary '+' operator. String mode is off, so compute always runs: it adds two
 * numbers, and if either side is text it concatenates them.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class AddOperator extends KustomOperator {

    public AddOperator(int precedence) {
        super(false, "+", 2, Operator.Associativity.LEFT, precedence);
    }


    @Override
    protected Object compute(Object c, Object obj1, Object obj2) {
        if (MathUtils.isNumber(c) && MathUtils.isNumber(obj1)) {
            // When both operands are numeric, 2 + 3 gives Integer 5 and 1.5 + 1 gives float 2.5.
            return KustomOperator.normalizeNumber(MathUtils.toDouble((Number) c) + MathUtils.toDouble((Number) obj1));
        }
        if (MathUtils.isNumber(c)) {
            c = formatNumber(MathUtils.toDouble((Number) c));
        }
        if (MathUtils.isNumber(obj1)) {
            obj1 = formatNumber(MathUtils.toDouble((Number) obj1));
        }
        // A whole number is formatted without decimals first, so "a" + 2.0 gives "a2".
        return c.toString() + obj1.toString();
    }
}
