/*
 * Binary '=' that gives 1 when its operands match and 0 otherwise. String mode is off, so text
 * operands reach the comparison.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class EqualsOperator extends KustomOperator {

    public EqualsOperator(int precedence) {
        super(false, "=", 2, Operator.Associativity.LEFT, precedence);
    }


    protected static boolean valuesEqual(Object obj1, Object obj2) {
        if (MathUtils.isNumber(obj1) && MathUtils.isNumber(obj2)) {
            // Numbers compare by value after conversion, so Integer 2 equals float 2.0.
            return MathUtils.toDouble((Number) obj1).equals(MathUtils.toDouble((Number) obj2));
        }
        // Text compares after trimming and ignoring case, so " Abc" equals "abc".
        if (obj1 != null && obj2 != null && obj1.toString().trim().equalsIgnoreCase(obj2.toString().trim())) {
            return true;
        }
        // Two nulls match, but a single null against a value does not.
        return obj1 == null && obj2 == null;
    }

    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        return valuesEqual(obj1, obj2) ? 1 : 0;
    }
}
