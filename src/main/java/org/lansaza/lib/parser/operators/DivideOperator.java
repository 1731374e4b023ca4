/*
 * Binary '/' on numbers. In string mode, text operands come back joined around the symbol rather
 * than divided.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class DivideOperator extends KustomOperator {

    public DivideOperator(int precedence) {
        super(true, "/", 2, Operator.Associativity.LEFT, precedence);
    }


    @Override
    protected Object compute(Object obj1, Object obj2, Object obj3) {
        // The division is done in doubles, so 7 / 2 gives float 3.5 and 6 / 3 gives Integer 2. 1 /
        // 0 gives float Infinity rather than throwing.
        return normalizeNumber(MathUtils.toDouble((Number) obj1) / (MathUtils.toDouble((Number) obj2)));
    }
}
