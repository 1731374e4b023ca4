/*
 * Unary, right-associative '-' that takes a single operand. In string mode, text becomes '-abc'.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class NegateOperator extends KustomOperator {

    public NegateOperator(int precedence) {
        super(true, "-", 1, Operator.Associativity.RIGHT, precedence);
    }


    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // The result is not normalized, so negating 3 gives Double -3.0.
        return -MathUtils.toDouble((Number) obj1);
    }

}
