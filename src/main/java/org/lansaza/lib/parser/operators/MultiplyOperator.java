/*
 * Binary '*' on numbers. In string mode, text operands come back as 'a*b'.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class MultiplyOperator extends KustomOperator {

    public MultiplyOperator(int precedence) {
        super(true, "*", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // 2 * 3 gives Integer 6, and 1.5 * 3 gives float 4.5.
        return normalizeNumber(MathUtils.toDouble((Number) obj1) * (MathUtils.toDouble((Number) obj2)));
    }
}
