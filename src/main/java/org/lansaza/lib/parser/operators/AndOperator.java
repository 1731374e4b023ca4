/*
 * Binary '&' over numbers, giving 1 or 0. In string mode, text operands come back joined around
 * the symbol instead.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class AndOperator extends KustomOperator {

    public AndOperator(int precedence) {
        super(true, "&", 2, Operator.Associativity.LEFT, precedence);
    }


    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // Only the exact value 1 counts as true, so 2 & 1 gives 0.
        return (MathUtils.toDouble((Number) obj1) == 1 && MathUtils.toDouble((Number) obj2) == 1) ? 1 : 0;
    }

}
