/*
 * Turns a module value into display text. The value is cut at '$' signs into plain-text and
 * formula segments, each formula is run through a javaluator evaluator built from this class's
 * operators and functions, and the results are joined back with the text around them. The operator
 * list and function map are built lazily once per process and shared by every instance; the
 * segments, parser context and flag state belong to one instance. After setExpression changes the
 * text, the next evaluate records the update flags, feature flags and globals the formulas touch,
 * and the getters for these run an evaluation first if none has happened since.
 */
package org.lansaza.lib.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.parser.operators.AddOperator;
import org.lansaza.lib.parser.operators.AndOperator;
import org.lansaza.lib.parser.operators.DivideOperator;
import org.lansaza.lib.parser.operators.EqualsOperator;
import org.lansaza.lib.parser.operators.GreaterOrEqualOperator;
import org.lansaza.lib.parser.operators.GreaterThanOperator;
import org.lansaza.lib.parser.operators.KustomOperator;
import org.lansaza.lib.parser.operators.LessOrEqualOperator;
import org.lansaza.lib.parser.operators.LessThanOperator;
import org.lansaza.lib.parser.operators.ModuloOperator;
import org.lansaza.lib.parser.operators.MultiplyOperator;
import org.lansaza.lib.parser.operators.NegateOperator;
import org.lansaza.lib.parser.operators.OrOperator;
import org.lansaza.lib.parser.operators.PowerOperator;
import org.lansaza.lib.parser.operators.SubtractOperator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates a module value: plain text with formulas between '$' signs, such as
 * "Now $mu(round, 2.8) + 1$ left". Each formula is evaluated with javaluator, using the tree's
 * operators and the registered DocumentedFunctions; the results are joined with the text around
 * them. The first evaluation after setExpression records the update and feature flags the
 * formulas need.
 */
public class ExpressionParser {
    private static final String TAG = AppLog.getTag(ExpressionParser.class);

    /**
     * The function classes of the tree, by name; a class that is not in the build is skipped.
     */
    private static final String[] FUNCTION_CLASSES = {
            "org.lansaza.lib.parser.functions.AirQualityFunction",
            "org.lansaza.lib.parser.functions.AstroFunction",
            "org.lansaza.lib.parser.functions.BatteryFunction",
            "org.lansaza.lib.parser.functions.BroadcastFunction",
            "org.lansaza.lib.parser.functions.CalendarFunction",
            "org.lansaza.lib.parser.functions.ColorEditorFunction",
            "org.lansaza.lib.parser.functions.ComplicationDataFunction",
            "org.lansaza.lib.parser.functions.DateFormatFunction",
            "org.lansaza.lib.parser.functions.FitnessFunction",
            "org.lansaza.lib.parser.functions.GlobalVarFunction",
            "org.lansaza.lib.parser.functions.LocalVarFunction",
            "org.lansaza.lib.parser.functions.LocationFunction",
            "org.lansaza.lib.parser.functions.MathFunction",
            "org.lansaza.lib.parser.functions.MusicFunction",
            "org.lansaza.lib.parser.functions.NetworkFunction",
            "org.lansaza.lib.parser.functions.NotificationFunction",
            "org.lansaza.lib.parser.functions.ShellFunction",
            "org.lansaza.lib.parser.functions.SystemInfoFunction",
            "org.lansaza.lib.parser.functions.TextConverterFunction",
            "org.lansaza.lib.parser.functions.TimeSpanFunction",
            "org.lansaza.lib.parser.functions.TrafficFunction",
            "org.lansaza.lib.parser.functions.UnreadFunction",
            "org.lansaza.lib.parser.functions.WeatherFunction",
            "org.lansaza.lib.parser.functions.WebGetFunction",
    };

    /**
     * Each is built on first use by its synchronized getter under the class lock, then reused by
     * all instances.
     */
    private static Map<String, Function> sFunctions;
    private static List<Operator> sOperators;

    private final KContext kContext;
    private final ParserContext parserContext;
    private final Evaluator evaluator;
    /**
     * Starts as "", so setExpression with null or "" on a new parser changes nothing and leaves
     * the empty segment list.
     */
    private String expression = "";
    private List<Segment> segments = Collections.emptyList();
    /**
     * This is false until an evaluate finishes after the last change of expression. While it is
     * false, the next evaluate records flags, and the flag getters trigger that evaluate.
     */
    private boolean flagsTracked = false;

    public ExpressionParser(@NonNull KContext kContext) {
        this.kContext = kContext;
        // Each parser owns its own flag sets and globals set, so tracking in one parser never
        // mixes with another's.
        this.parserContext = new ParserContext(kContext, new UpdateFlags(), new FeatureFlags(), new HashSet<>());
        // Building the evaluator reads the shared operator and function tables, so the first
        // parser created loads every function class.
        this.evaluator = new Evaluator();
    }

    /**
     * The available functions by name, as the formula editor lists them.
     */
    @NonNull
    public static synchronized Map<String, Function> getFunctions() {
        if (sFunctions == null) {
            // A LinkedHashMap keeps the FUNCTION_CLASSES order, so the editor lists functions in
            // that order. A later class reporting an existing name replaces the earlier function
            // but keeps its position.
            Map<String, Function> functions = new LinkedHashMap<>();
            for (String className : FUNCTION_CLASSES) {
                try {
                    // Each class needs an accessible no-argument constructor. A class that fails
                    // to load or to be built is logged and left out, so one bad class does not
                    // empty the whole map.
                    DocumentedFunction f = (DocumentedFunction) Class.forName(className)
                            .getDeclaredConstructor().newInstance();
                    // Functions that report themselves unavailable are not added, so they never
                    // reach the evaluator's parameters.
                    if (f.isAvailable()) {
                        functions.put(f.getName(), f);
                    }
                } catch (ClassNotFoundException e) {
                    AppLog.info(TAG, "Function not in this build: " + className);
                } catch (Exception e) {
                    AppLog.warnWithException(TAG, "Unable to create " + className, e);
                }
            }
            // Stored frozen because every caller and every Evaluator share this one map.
            sFunctions = Collections.unmodifiableMap(functions);
        }
        return sFunctions;
    }

    /**
     * Operators from lowest to highest precedence. Comparisons bind looser than arithmetic and
     * '^' binds tighter than unary minus, so -2^2 is -4.
     */
    @NonNull
    static synchronized List<Operator> getOperators() {
        if (sOperators == null) {
            // Equal numbers share a precedence level, and a higher number binds tighter. For
            // example, "1+2*3>6" groups as (1+(2*3))>6 because 5 > 4 > 3.
            sOperators = Collections.unmodifiableList(Arrays.<Operator>asList(
                    new OrOperator(1),
                    new AndOperator(2),
                    new EqualsOperator(3),
                    new GreaterThanOperator(3),
                    new GreaterOrEqualOperator(3),
                    new LessThanOperator(3),
                    new LessOrEqualOperator(3),
                    new AddOperator(4),
                    new SubtractOperator(4),
                    new MultiplyOperator(5),
                    new DivideOperator(5),
                    new ModuloOperator(5),
                    new NegateOperator(6),
                    new PowerOperator(7)));
        }
        return sOperators;
    }

    /**
     * Whole numbers print without a decimal point; fractions print in plain notation without
     * trailing zeros (4.25f gives "4.25", 6.1E-17 gives "0.000000000000000061").
     */
    @NonNull
    public static String formatNumber(@Nullable Object number) {
        // null prints as empty text rather than "null".
        if (number == null) {
            return "";
        }
        // Values that are not numbers, such as text or dates, pass through with their own
        // toString.
        if (!(number instanceof Number)) {
            return number.toString();
        }
        double d = ((Number) number).doubleValue();
        // NaN and the infinities are printed the way Java prints them ("NaN", "Infinity"), since
        // BigDecimal cannot represent them.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        // Whole values within long range print as integers: 3.0 gives "3", and -0.0 gives "0"
        // because -0.0 % 1 equals 0. Larger whole values such as 1e20 fall through to BigDecimal
        // and print as "100000000000000000000".
        if (d % 1 == 0 && Math.abs(d) < Long.MAX_VALUE) {
            return String.valueOf((long) d);
        }
        // A Float goes through Float.toString to keep its short form. Widening it to double first
        // would show binary noise, for example 0.1f as 0.10000000149011612.
        String text = (number instanceof Float) ? Float.toString((Float) number) : Double.toString(d);
        // stripTrailingZeros removes leftover zeros such as the ".0" Java appends, and
        // toPlainString expands exponent forms like "6.1E-17".
        return new BigDecimal(text).stripTrailingZeros().toPlainString();
    }

    @NonNull
    public ExpressionParser setExpression(@Nullable String expression) {
        // null is stored as "", so getExpression never returns null.
        String value = expression == null ? "" : expression;
        // Setting the same text again keeps the segments and the recorded flags, which avoids a
        // new split and a new tracking pass.
        if (!value.equals(this.expression)) {
            this.expression = value;
            this.segments = split(value);
            // Clearing the flags and globals here, together with resetting flagsTracked, makes the
            // next evaluate rebuild them for the new text only.
            this.flagsTracked = false;
            parserContext.getUpdateFlags().clear();
            parserContext.getFeatureFlags().clear();
            parserContext.getGlobals().clear();
        }
        return this;
    }

    @NonNull
    public String getExpression() {
        return expression;
    }

    /**
     * Sets a variable formulas read by name (or "#name" for lv variables).
     */
    @NonNull
    public ExpressionParser putVariable(@NonNull String name, @Nullable Object value) {
        // Variables live in the parser context and survive setExpression, which clears only the
        // flags and globals.
        parserContext.setLocalVar(name, value);
        return this;
    }

    @NonNull
    public ParserContext getParserContext() {
        return parserContext;
    }

    @NonNull
    public UpdateFlags getUpdateFlags() {
        // Runs a full evaluation if none has happened since the last expression change, so the
        // flags reflect what the formulas actually called.
        ensureTracked();
        return parserContext.getUpdateFlags();
    }

    @NonNull
    public FeatureFlags getFeatureFlags() {
        ensureTracked();
        return parserContext.getFeatureFlags();
    }

    @NonNull
    public Set<String> getUsedGlobals() {
        ensureTracked();
        return parserContext.getGlobals();
    }

    public boolean usesGlobal(@NonNull String name) {
        // Goes through getUsedGlobals, so this call may also trigger an evaluation.
        return getUsedGlobals().contains(name);
    }

    /**
     * Evaluates the expression: text is kept, each formula is replaced by its result, a failing
     * formula by "err: " and its message.
     */
    @NonNull
    public String evaluate() {
        // Tracking is on only for the first evaluation after a change. Later runs skip recording
        // because the flags have already been collected.
        boolean track = !flagsTracked;
        parserContext.setTrackingFlags(track);
        StringBuilder sb = new StringBuilder();
        try {
            for (Segment segment : segments) {
                if (!segment.formula) {
                    sb.append(segment.text);
                    continue;
                }
                // An empty or blank formula, such as "$$" or "$ $", adds nothing to the output.
                if (segment.text.trim().isEmpty()) {
                    continue;
                }
                try {
                    // Each formula is evaluated on its own, so one failing formula leaves the
                    // surrounding text and the other formulas in place. For example, "A$x$B" with
                    // x failing gives "Aerr: <message>B".
                    Object result = evaluator.evaluate(segment.text, parserContext);
                    sb.append(toText(result));
                } catch (Exception e) {
                    sb.append("err: ").append(errorMessage(e));
                }
            }
        } finally {
            // This runs in finally so that even a thrown error turns tracking off and marks the
            // flags as collected. Otherwise later evaluations and getters would track again.
            parserContext.setTrackingFlags(false);
            flagsTracked = true;
        }
        return sb.toString();
    }

    /**
     * Evaluates one formula without '$' signs and returns its raw value (a number, text or date).
     */
    @Nullable
    public Object evaluateFormula(@NonNull String formula) {
        // Uses neither the segments nor flagsTracked, and leaves the tracking setting as it is.
        // Unlike evaluate, an error is thrown to the caller instead of being turned into "err: ".
        return evaluator.evaluate(formula, parserContext);
    }

    private void ensureTracked() {
        if (!flagsTracked) {
            evaluate();
        }
    }

    private static String errorMessage(Throwable e) {
        Throwable t = e;
        // Walks down to the innermost cause so a wrapped exception shows the deepest message. It
        // stops at a cause that points to itself.
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        // A cause without a message is named by its simple class name, such as
        // "NullPointerException".
        return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
    }

    private static String toText(@Nullable Object result) {
        if (result == null) {
            return "";
        }
        if (result instanceof Number) {
            return formatNumber(result);
        }
        return result.toString();
    }

    /**
     * One piece of the expression: either literal text, or a formula's content without its '$'
     * signs.
     */
    private static final class Segment {
        final String text;
        final boolean formula;

        Segment(String text, boolean formula) {
            this.text = text;
            this.formula = formula;
        }
    }

    /**
     * Splits text at '$' signs; a '$' inside a quoted string of a formula does not end it. An
     * unclosed formula is kept as text.
     */
    static List<Segment> split(String value) {
        List<Segment> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inFormula = false;
        boolean inQuote = false;
        // Traced on "Now $mu(round, 2.8) + 1$ left", this gives the text "Now ", then the formula
        // "mu(round, 2.8) + 1", then the text " left".
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes count only inside a formula. In plain text a '"' is kept as is, and a '$'
            // after it still opens a formula.
            if (inFormula && c == '"') {
                inQuote = !inQuote;
            }
            if (c == '$' && !inQuote) {
                // Text before a '$' is added only when it is non-empty, but a closing '$' always
                // adds its formula, even an empty one. So "$$" yields one empty formula segment,
                // which evaluate then skips.
                if (current.length() > 0 || inFormula) {
                    result.add(new Segment(current.toString(), inFormula));
                }
                current.setLength(0);
                inFormula = !inFormula;
                continue;
            }
            current.append(c);
        }
        // An unclosed formula goes back to text with its opening '$' restored, so "a $b" gives the
        // text "a " and then the text "$b". A quote left open inside a formula also stops its
        // closing '$' from counting, so the rest of the value becomes text.
        if (inFormula) {
            current.insert(0, '$');
        }
        if (current.length() > 0) {
            result.add(new Segment(current.toString(), false));
        }
        return result;
    }

    private static Parameters buildParameters() {
        Parameters parameters = new Parameters();
        parameters.addOperators(getOperators());
        parameters.addFunctions(getFunctions().values());
        // Parentheses serve both for grouping and for function-call arguments.
        parameters.addExpressionBracket(BracketPair.PARENTHESES);
        parameters.addFunctionBracket(BracketPair.PARENTHESES);
        return parameters;
    }

    /**
     * Does its own tokenizing so that quoted strings, which may hold operator characters or
     * commas, stay single tokens.
     */
    private static final class Evaluator extends AbstractEvaluator<Object> {
        private final List<String> delimiters;

        Evaluator() {
            super(buildParameters());
            // The delimiters are the operator symbols plus the brackets and the argument comma. A
            // set keeps each symbol once even if two operators share it.
            Set<String> symbols = new HashSet<>();
            for (Operator o : getOperators()) {
                symbols.add(o.getSymbol());
            }
            symbols.add("(");
            symbols.add(")");
            symbols.add(",");
            delimiters = new ArrayList<>(symbols);
            // Longest first, so ">=" is not read as ">" then "="
            delimiters.sort(Comparator.comparingInt(String::length).reversed());
        }

        /**
         * Splits at operators, brackets and commas; quoted text stays one token with its quotes,
         * other tokens are trimmed and blank ones dropped.
         */
        @Override
        protected Iterator<String> tokenize(String expression) {
            List<String> tokens = new ArrayList<>();
            StringBuilder current = new StringBuilder();
            int i = 0;
            // Traced on "mu(round, 2.8)", this gives the tokens "mu", "(", "round", ",", "2.8" and
            // ")".
            while (i < expression.length()) {
                char c = expression.charAt(i);
                if (c == '"') {
                    // A quote runs to the next '"' with no escape, so quoted text cannot hold a
                    // quote. An unmatched quote fails the whole formula, which evaluate then shows
                    // as an error.
                    int end = expression.indexOf('"', i + 1);
                    if (end < 0) {
                        throw new IllegalArgumentException("Unclosed quote");
                    }
                    // Flushes first so the text before the quote becomes its own token: a"b" gives
                    // a and "b".
                    flush(tokens, current);
                    tokens.add(expression.substring(i, end + 1));
                    i = end + 1;
                    continue;
                }
                String delimiter = null;
                // The first match wins, and the list is sorted longest first.
                for (String d : delimiters) {
                    if (expression.startsWith(d, i)) {
                        delimiter = d;
                        break;
                    }
                }
                if (delimiter != null) {
                    flush(tokens, current);
                    tokens.add(delimiter);
                    i += delimiter.length();
                } else {
                    // Other characters, spaces included, gather into the current token and are
                    // trimmed only at its ends on flush. So "round 2" stays one token.
                    current.append(c);
                    i++;
                }
            }
            flush(tokens, current);
            return tokens.iterator();
        }

        private static void flush(List<String> tokens, StringBuilder current) {
            String token = current.toString().trim();
            if (!token.isEmpty()) {
                tokens.add(token);
            }
            current.setLength(0);
        }

        /**
         * Quoted text loses its quotes, a variable name gives its value, anything else is kept as
         * text (operators turn numeric text into numbers).
         */
        @Override
        protected Object toValue(String literal, Object evaluationContext) {
            // The length check stops a lone '"' from matching as both the opening and the closing
            // quote.
            if (literal.length() >= 2 && literal.startsWith("\"") && literal.endsWith("\"")) {
                return literal.substring(1, literal.length() - 1);
            }
            ParserContext ctx = (ParserContext) evaluationContext;
            // Quoted text is checked first, so "x" in quotes stays the text x even when a variable
            // named x exists. A variable name still takes precedence over plain text.
            if (ctx != null && ctx.hasLocalVar(literal)) {
                return ctx.getLocalVar(literal);
            }
            // An unknown word stays text, so a bare word such as round reaches functions as the
            // string "round".
            return literal;
        }

        @Override
        protected Object evaluate(Operator operator, Iterator<Object> operands, Object evaluationContext) {
            // Operators of this tree get the parser context directly; any other operator falls
            // back to javaluator's default handling.
            if (operator instanceof KustomOperator) {
                return ((KustomOperator) operator).evaluate(operands, evaluationContext);
            }
            return super.evaluate(operator, operands, evaluationContext);
        }

        @Override
        protected Object evaluate(Function function, Iterator<Object> arguments, Object evaluationContext) {
            if (function instanceof DocumentedFunction) {
                try {
                    return ((DocumentedFunction) function).evaluate(arguments, (ParserContext) evaluationContext);
                } catch (DocumentedFunction.FunctionException e) {
                    // Rethrows as IllegalArgumentException with the function name in front,
                    // keeping the FunctionException as its cause.
                    throw new IllegalArgumentException(function.getName() + ": " + e.getMessage(), e);
                }
            }
            return super.evaluate(function, arguments, evaluationContext);
        }
    }
}
