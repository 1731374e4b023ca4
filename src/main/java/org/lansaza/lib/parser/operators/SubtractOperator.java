/*
 * Binary '-' on numbers. In string mode, text operands come back as 'a-2'.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class SubtractOperator extends KustomOperator {

    public SubtractOperator(int precedence) {
        super(true, "-", 2, Operator.Associativity.LEFT, precedence);
    }


    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // 5 - 2 gives Integer 3, and 5 - 2.5 gives float 2.5.
        return normalizeNumber(MathUtils.toDouble((Number) obj1) - MathUtils.toDouble((Number) obj2));
    }
}
