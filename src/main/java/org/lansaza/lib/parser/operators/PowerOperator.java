/*
 * Binary '^' computed with Math.pow. It is left associative, so 2^3^2 means (2^3)^2 = 64.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class PowerOperator extends KustomOperator {

    public PowerOperator(int precedence) {
        super(true, "^", 2, Operator.Associativity.LEFT, precedence);
    }


    @Override
    protected Object compute(Object a, Object b, Object c) {
        // 2 ^ 3 gives Integer 8, and 2 ^ -1 gives float 0.5.
        return normalizeNumber(Math.pow(MathUtils.toDouble((Number) a), MathUtils.toDouble((Number) b)));
    }
}
