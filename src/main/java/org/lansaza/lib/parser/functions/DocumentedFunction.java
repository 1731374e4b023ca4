/*
 * Base of the formula functions: each subclass passes its name and argument count range to the
 * javaluator Function, registers its arguments and examples in its constructor, and implements
 * evaluate. The editor reads that documentation through getParameters, getExamples, buildUsage and
 * FunctionExample.getFormula. The argument helpers all pull from the one iterator evaluate
 * receives, so each call consumes the next argument and a subclass must call them in the order the
 * arguments are written.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fathzer.soft.javaluator.Function;

import org.joda.time.DateTime;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A formula function ("xx(...)") with the documentation the editor shows: its arguments, examples,
 * title, description and icon. Evaluated by the ExpressionParser through evaluate(Iterator,
 * ParserContext).
 */
public abstract class DocumentedFunction extends Function {

    /**
     * Kind of value an argument takes, kept with each parameter for the documentation; this class
     * does nothing else with it.
     */
    public enum ArgType {
        COLOR, OPTION, NUMBER, TEXT, DATE
    }

    /**
     * Kinds of documented example: plain arguments written inside "$xx(...)$", a whole formatted
     * text, a time span argument, an argument list, or an option whose values come from an enum.
     */
    public enum ExampleType {
        /**
         * Only FORMATTED changes how getFormula builds the formula; TIMED and VALUES examples are
         * wrapped like ARGUMENTS ones unless they start with "$".
         */
        ARGUMENTS, FORMATTED, TIMED, VALUES
    }

    /**
     * Checked exception that evaluate and the argument helpers throw for a missing or bad
     * argument.
     */
    public static class FunctionException extends Exception {
        public FunctionException(@Nullable String message) {
            super(message);
        }
    }

    /**
     * Immutable; the description is resolved from its resource id each time with the Context
     * passed in, so it follows that context's locale.
     */
    public static class FunctionParameter {
        private final ArgType type;
        private final String name;
        private final int descriptionRes;
        private final boolean optional;

        FunctionParameter(ArgType type, String name, int descriptionRes, boolean optional) {
            this.type = type;
            this.name = name;
            this.descriptionRes = descriptionRes;
            this.optional = optional;
        }

        public ArgType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDescription(Context context) {
            return context.getString(descriptionRes);
        }

        public boolean isOptional() {
            return optional;
        }
    }

    public static class FunctionExample {
        private final ExampleType type;
        private final String example;
        private final int descriptionRes;
        /**
         * Set only by addValuesExample and null for every other kind of example.
         */
        private final EnumSet<?> values;

        FunctionExample(ExampleType type, String example, int descriptionRes, EnumSet<?> values) {
            this.type = type;
            this.example = example;
            this.descriptionRes = descriptionRes;
            this.values = values;
        }

        public ExampleType getType() {
            return type;
        }

        /**
         * The formula for this example: plain arguments are wrapped as "$name(args)$", formatted
         * examples are returned as written.
         */
        public String getFormula(String functionName) {
            // With "ci", "title, 0" becomes "$ci(title, 0)$", while the battery VALUES example
            // "$bi(status)$" starts with "$" and is returned unchanged.
            if (type == ExampleType.FORMATTED || example.startsWith("$")) {
                return example;
            }
            return "$" + functionName + "(" + example + ")$";
        }

        public String getDescription(Context context) {
            return context.getString(descriptionRes);
        }

        @Nullable
        public EnumSet<?> getValues() {
            return values;
        }
    }

    /**
     * One part of a date chain: an optional "a" or "r", digits, and one case-sensitive unit, so
     * "m" is minutes and "M" months; signs and spaces do not match.
     */
    private static final Pattern DATE_OFFSET = Pattern.compile("([ar]?)(\\d+)([smhdwMy])");

    private final int titleRes;
    private final int descriptionRes;
    private final List<FunctionParameter> parameters = new ArrayList<>();
    private final List<FunctionExample> examples = new ArrayList<>();

    /**
     * Minimum and maximum are the same, so the function takes exactly minArgs arguments.
     */
    public DocumentedFunction(String name, int titleRes, int descriptionRes, int minArgs) {
        this(name, titleRes, descriptionRes, minArgs, minArgs);
    }

    public DocumentedFunction(String name, int titleRes, int descriptionRes, int minArgs, int maxArgs) {
        super(name, minArgs, maxArgs);
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    /**
     * The iterator yields the arguments in written order and may hold fewer than the maximum, so
     * optional ones must be checked with hasNext or the optional helpers.
     */
    public abstract Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException;

    public abstract int getIconRes();

    public boolean isAvailable() {
        return true;
    }

    /**
     * null means no permission is needed.
     */
    @Nullable
    public Permission getPermission() {
        return null;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    public String getDescription(Context context) {
        return context.getString(descriptionRes);
    }

    /**
     * Call order sets the argument order shown by buildUsage and getParameters.
     */
    protected void addArgument(ArgType type, String name, int descriptionRes, boolean optional) {
        parameters.add(new FunctionParameter(type, name, descriptionRes, optional));
    }

    protected void addExample(String example, int descriptionRes) {
        examples.add(new FunctionExample(ExampleType.ARGUMENTS, example, descriptionRes, null));
    }

    protected void addFormattedExample(String example, int descriptionRes) {
        examples.add(new FunctionExample(ExampleType.FORMATTED, example, descriptionRes, null));
    }

    protected void addTimedExample(String example, int descriptionRes) {
        examples.add(new FunctionExample(ExampleType.TIMED, example, descriptionRes, null));
    }

    protected void addArgumentsExample(String example, int descriptionRes) {
        examples.add(new FunctionExample(ExampleType.ARGUMENTS, example, descriptionRes, null));
    }

    protected void addValuesExample(String example, int descriptionRes, EnumSet<?> values) {
        examples.add(new FunctionExample(ExampleType.VALUES, example, descriptionRes, values));
    }

    /**
     * Returns a fresh array each call, so changing it leaves the registered parameters alone.
     */
    public FunctionParameter[] getParameters() {
        return parameters.toArray(new FunctionParameter[0]);
    }

    public List<FunctionExample> getExamples() {
        return Collections.unmodifiableList(examples);
    }

    /**
     * Appends "name(arg1, arg2, [opt])" to the builder, the argument at highlightIndex in bold.
     */
    public void buildUsage(SpannableStringBuilder sb, int highlightIndex) {
        sb.append(getName()).append("(");
        for (int i = 0; i < parameters.size(); i++) {
            FunctionParameter p = parameters.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            // For "ci" with highlightIndex 1 this gives "ci(type, [index], [date], [filter],
            // [calendar])" with "[index]", brackets included, in bold; an index outside the list
            // bolds nothing.
            String label = p.isOptional() ? "[" + p.getName() + "]" : p.getName();
            int start = sb.length();
            sb.append(label);
            if (i == highlightIndex) {
                // Exclusive on both ends, so the ", " appended next does not grow the bold span.
                sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        sb.append(")");
    }

    /* Argument helpers */

    @NonNull
    protected String parseACIIArgument(Iterator<Object> arguments) throws FunctionException {
        // Throws when no argument is left; a null argument reads as "" and others as their trimmed
        // text, with case kept.
        if (!arguments.hasNext()) {
            throw new FunctionException("Missing argument");
        }
        Object o = arguments.next();
        return o == null ? "" : o.toString().trim();
    }

    protected double parseDoubleArgument(Iterator<Object> arguments) throws FunctionException {
        if (!arguments.hasNext()) {
            throw new FunctionException("Missing argument");
        }
        Object o = arguments.next();
        // Numbers are used as they are; text is trimmed and parsed, so null or "abc" throws
        // "Invalid number".
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        String s = o == null ? "" : o.toString().trim();
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new FunctionException("Invalid number: " + s);
        }
    }

    protected int parseIntArgument(Iterator<Object> arguments) throws FunctionException {
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(parseDoubleArgument(arguments));
    }

    protected int parseOptionalIntArgument(Iterator<Object> arguments, int defaultValue) throws FunctionException {
        // Only an absent argument takes the default; one that is present but empty still throws.
        if (!arguments.hasNext()) {
            return defaultValue;
        }
        return parseIntArgument(arguments);
    }

    @Nullable
    protected String nextString(Iterator<Object> arguments) {
        // Never throws: returns null when no argument is left or the argument is null, else the
        // trimmed text.
        if (!arguments.hasNext()) {
            return null;
        }
        Object o = arguments.next();
        return o == null ? null : o.toString().trim();
    }

    protected int nextInt(Iterator<Object> arguments) throws FunctionException {
        // Same as parseIntArgument, with a NoSuchElementException from the iterator also reported
        // as "Missing argument".
        try {
            return parseIntArgument(arguments);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Missing argument");
        }
    }

    /**
     * A date argument: a DateTime as it is, a number as epoch seconds, or a chain of parts applied
     * in order. "a" adds and "r" removes an amount ("r1d" one day back, "a2h" two hours ahead); a
     * part without a prefix sets that field ("22h" is 22 o'clock, "1w" Monday). Units are s, m, h,
     * d, w, M and y. Day and larger steps keep the time of day of base, so "r1d" on a midnight base
     * is yesterday at midnight; a chain that starts with a step in seconds, minutes or hours counts
     * from the current time, so "r60s" is one minute ago. An empty argument keeps base.
     */
    protected DateTime parseDate(Object arg, ParserContext context, DateTime base) throws FunctionException {
        // A DateTime keeps its own zone; it is not moved to the zone of base.
        if (arg instanceof DateTime) {
            return (DateTime) arg;
        }
        if (arg instanceof Number) {
            // A number is whole epoch seconds in base's zone, its fraction dropped by longValue:
            // 1.5 gives 1000 ms, while the numeric text "1.5" below gives 1500 ms.
            return new DateTime(((Number) arg).longValue() * 1000L, base.getZone());
        }
        String s = arg == null ? "" : arg.toString().trim();
        if (s.isEmpty()) {
            return base;
        }
        if (MathUtils.isNumeric(s)) {
            return new DateTime((long) (Double.parseDouble(s) * 1000L), base.getZone());
        }
        DateTime result = base;
        Matcher m = DATE_OFFSET.matcher(s);
        int pos = 0;
        while (m.find()) {
            // Parts must follow each other with nothing between, so "x1d" fails because its first
            // match starts at 1.
            if (m.start() != pos) {
                throw new FunctionException("Invalid date: " + s);
            }
            String prefix = m.group(1);
            int amount = Integer.parseInt(m.group(2));
            char unit = m.group(3).charAt(0);
            boolean timeUnit = unit == 's' || unit == 'm' || unit == 'h';
            // Only a first part with a prefix and a time unit restarts from the context's time;
            // "22h" with no prefix keeps base's date, and in "r1da2h" the hours are added to base
            // minus a day.
            if (pos == 0 && !prefix.isEmpty() && timeUnit) {
                result = context.getDateTime().withZone(base.getZone());
            }
            pos = m.end();
            if (prefix.isEmpty()) {
                // A field that cannot take the amount, such as "32d" or "8w", throws from Joda and
                // is reported as an invalid date.
                try {
                    switch (unit) {
                        case 's': result = result.withSecondOfMinute(amount); break;
                        case 'm': result = result.withMinuteOfHour(amount); break;
                        case 'h': result = result.withHourOfDay(amount); break;
                        case 'd': result = result.withDayOfMonth(amount); break;
                        case 'w': result = result.withDayOfWeek(amount); break;
                        case 'M': result = result.withMonthOfYear(amount); break;
                        // Only "y" reaches this branch, as the pattern allows no other unit.
                        default: result = result.withYear(amount); break;
                    }
                } catch (IllegalArgumentException e) {
                    throw new FunctionException("Invalid date: " + s);
                }
                continue;
            }
            if ("r".equals(prefix)) {
                amount = -amount;
            }
            switch (unit) {
                case 's': result = result.plusSeconds(amount); break;
                case 'm': result = result.plusMinutes(amount); break;
                case 'h': result = result.plusHours(amount); break;
                case 'd': result = result.plusDays(amount); break;
                case 'w': result = result.plusWeeks(amount); break;
                // Joda clamps month steps to the month's last day, so January 31 with "a1M" gives
                // the last day of February.
                case 'M': result = result.plusMonths(amount); break;
                default: result = result.plusYears(amount); break;
            }
        }
        // Text left after the last part, or with no part at all, fails here: "r1dx" stops at 3 of
        // 4 and "today" at 0.
        if (pos != s.length()) {
            throw new FunctionException("Invalid date: " + s);
        }
        return result;
    }

    /**
     * Metric units everywhere but in the countries that keep imperial ones.
     */
    protected boolean useMetric(ParserContext context) {
        // The default locale's country decides; only "US", "LR" and "MM" give false, so a locale
        // with no country reads as metric.
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }
}
