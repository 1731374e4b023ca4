/*
 * Binary '>=' on numbers, giving 1 or 0. In string mode, text operands come back as 'a>=b'.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class GreaterOrEqualOperator extends KustomOperator {

    public GreaterOrEqualOperator(int precedence) {
        super(true, ">=", 2, Operator.Associativity.LEFT, precedence);
    }


    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // 3 >= 3 gives 1, while 2 >= 3 gives 0.
        return MathUtils.toDouble((Number) obj1) >= MathUtils.toDouble((Number) obj2) ? 1 : 0;
    }
}
