/*
 * Base class for the expression operators. evaluate pulls one or two operands from the iterator
 * and converts each with toOperand. In string mode it returns text when an operand is not numeric;
 * otherwise it passes the operands and the context object to the subclass's compute.
 * normalizeNumber and formatNumber let subclasses shrink double results to Integer or float and
 * print them.
 */
package org.lansaza.lib.parser.operators;

import java.util.Iterator;

import com.fathzer.soft.javaluator.Operator;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.NumberParser;

public abstract class KustomOperator extends Operator {
    private static final String TAG = AppLog.getTag(KustomOperator.class);

    // When set, non-numeric operands are joined back into text instead of being computed
    private boolean stringMode;


    protected abstract Object compute(Object obj1, Object obj2, Object obj3);


    public KustomOperator(boolean stringMode, String symbol, int operandCount, Operator.Associativity associativity, int precedence) {
        super(symbol, operandCount, associativity, precedence);
        this.stringMode = stringMode;
    }


    /**
     * Maps a raw operand to what compute expects: null stays null, and a DateTime becomes epoch
     * seconds (1500 ms gives 1.5). Numbers pass through and numeric text is parsed to a double.
     * Anything else, or text whose parse fails, is returned unchanged.
     */
    private static Object toOperand(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof DateTime) {
            return ((double) ((DateTime) obj).getMillis()) / 1000.0d;
        }
        if (Number.class.isAssignableFrom(obj.getClass())) {
            return obj;
        }
        String s = obj.toString();
        if (!MathUtils.isNumeric(s)) {
            return obj;
        }
        try {
            return NumberParser.parseDouble(s);
        } catch (NumberFormatException e) {
            return obj;
        }
    }


    /**
     * Whole values become Integer and others become float, so 6.0 gives 6 and 2.5 gives 2.5f. NaN
     * and infinities fail the whole-number test and stay float.
     */
    protected static Object normalizeNumber(Double d) {
        if (d % 1 == 0) {
            return d.intValue();
        }
        return d.floatValue();
    }

    /**
     * Integer results print with String.valueOf, and fractional results go through
     * ExpressionParser.formatNumber.
     */
    protected static String formatNumber(Double d) {
        Object o = normalizeNumber(d);
        if (o instanceof Integer) {
            return String.valueOf(o);
        }
        return ExpressionParser.formatNumber(normalizeNumber(d));
    }


    public Object evaluate(Iterator<Object> it, Object obj) {
        Object next = toOperand(it.next());
        // A second operand is read only when getOperandCount() exceeds 1.
        Object toOperand = getOperandCount() > 1 ? toOperand(it.next()) : null;
        if (stringMode) {
            // In string mode, a non-numeric operand makes this return the operands joined around
            // the symbol (a unary operator prefixes it), and compute is skipped.
            if (!MathUtils.isNumber(next) || (getOperandCount() > 1 && !MathUtils.isNumber(toOperand))) {
                if (getOperandCount() == 1) {
                    return getSymbol() + next;
                }
                return next + getSymbol() + toOperand;
            }
        }
        return compute(next, toOperand, obj);
    }
}
