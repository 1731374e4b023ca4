/*
 * Binary '%' on numbers. In string mode, text operands come back joined around the symbol.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class ModuloOperator extends KustomOperator {

    public ModuloOperator(int precedence) {
        super(true, "%", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // Java's floating remainder keeps the sign of the dividend, so -7 % 3 gives Integer -1 and
        // 7.5 % 2 gives float 1.5.
        return normalizeNumber(MathUtils.toDouble((Number) obj1) % MathUtils.toDouble((Number) obj2));
    }
}
