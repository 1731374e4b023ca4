/*
 * Collects stateless static helpers for modulo, clamping, distances, numeric-string checks and
 * parsing, and boxed-number conversion. isDecimal and isNumeric share one character scanner, and
 * parseFloatOr and parseIntOr use isNumeric as a gate before calling NumberParser, so text the
 * scanner rejects never reaches the parser. Only mode changes its argument, by sorting the list it
 * is given.
 */
package org.lansaza.lib.utils;

import org.lansaza.lib.AppLog;

import java.util.Collections;
import java.util.List;

public class MathUtils {
    private static final String TAG = AppLog.getTag(MathUtils.class);

    /**
     * @param a            the dividend
     * @param b            must be > 0
     * @return the value of {@code a} mod {@code b}, which is always
     * non-negative and is always less than {@code b}
     */
    public static int positiveMod(int a, int b) {
        int ret = (a % b);
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up by b: for
        // a = -7, b = 3, -7 % 3 is -1, and adding 3 gives 2.
        return ret < 0 ? ret + b : ret;
    }

    public static float clampFloat(float min, float max, float current) {
        // Both bounds are inclusive, and min is tested first, so if min exceeds max every value at
        // or below min returns min.
        if (current <= min) {
            current = min;
        } else if (current >= max) {
            current = max;
        }
        return current;
    }

    public static int clampInt(int min, int max, int current) {
        if (current <= min) {
            current = min;
        } else if (current >= max) {
            current = max;
        }
        return current;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.abs(Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)));
    }

    public static boolean isDecimal(String n) {
        return isNumericString(n, true);
    }

    /**
     * Returns true if object is a number
     * @param value Object to test
     * @return true if it's a number
     */
    public static boolean isNumber(Object value) {
        return value != null && Number.class.isAssignableFrom(value.getClass());
    }

    public static boolean isNumeric(String n) {
        return isNumericString(n, false);
    }

    /**
     * Returns true if a string looks like a numeric value
     * @param str String to test
     * @param req_decimal Require a decimal value
     * @return true if string is actually a numeric value
     */
    private static boolean isNumericString(String str, boolean req_decimal) {
        if (str == null) {
            return false;
        }
        str = str.trim();

        boolean hasDigit = false;
        boolean hasDot = false;
        if (str.length() == 0) {
            return false;
        }

        // A sign is allowed only as the first character and not on its own; after that only digits
        // and dots pass, and a second dot returns false, so "1.2.3" is rejected.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (i == 0 && (c == '-' || c == '+')) {
                if (str.length() == 1) {
                    return false;
                }
                continue;
            }
            if ((!hasDigit) && Character.isDigit(c)) {
                hasDigit = true;
            } else if (hasDigit && (!hasDot) && c == '.') {
                hasDot = true;
            } else if (hasDot && c == '.') {
                return false;
            }
            if (!Character.isDigit(c)) {
                if (c != '.') {
                    return false;
                }
            }

        }
        if (req_decimal) {
            return hasDigit && hasDot;
        }
        return true;
    }

    public static double maxDouble(double[] d) {
        // An empty array returns -Double.MAX_VALUE, and once a NaN element is seen Math.max keeps
        // the result NaN.
        double rv = -Double.MAX_VALUE;
        for (double aD : d) {
            rv = Math.max(aD, rv);
        }
        return rv;
    }

    public static float maxFloat(float... f) {
        float rv = -Float.MAX_VALUE;
        for (float aF : f) {
            rv = Math.max(aF, rv);
        }
        return rv;
    }

    /**
     * Returns the farthest distance from (rx, ry) to a corner of the rectangle from (0, 0) to (sx,
     * sy); for (1, 1) in a 4 by 3 rectangle the corner (4, 3) wins at about 3.61.
     */
    public static double maxDistance(float rx, float ry, float sx, float sy) {
        double d1 = distance(rx, ry, 0, 0);
        double d2 = distance(rx, ry, sx, 0);
        double d3 = distance(rx, ry, 0, sy);
        double d4 = distance(rx, ry, sx, sy);
        double dmax = Math.max(d1, d2);
        dmax = Math.max(dmax, d3);
        return Math.max(dmax, d4);
    }

    public static double minDouble(double[] d) {
        double rv = Double.MAX_VALUE;
        for (double aD : d) {
            rv = Math.min(aD, rv);
        }
        return rv;
    }

    public static float minFloat(float... f) {
        float rv = Float.MAX_VALUE;
        for (float aF : f) {
            rv = Math.min(aF, rv);
        }
        return rv;
    }

    public static String zeroPad(long il, int len) {
        String s = il + "";
        StringBuilder buf = new StringBuilder();
        // Pads with zeros only when the number is shorter than len: 42 with len 5 gives "00042",
        // while 123456 with len 3 is returned unchanged.
        for (int i = len - s.length(); i > 0; i--) {
            buf.append('0');
        }
        buf.append(s);
        return buf.toString();
    }

    public static float parseFloatOr(String s, float others) {
        if (s == null || s.length() == 0 || !isNumeric(s)) {
            return others;
        }
        double rv;
        try {
            rv = NumberParser.parseDouble(s);
        } catch (NumberFormatException e) {
            return others;
        }
        return (float) rv;
    }

    public static int toInt(Object value) {
        if (value instanceof Integer) {
            return (Integer)value;
        } else if (value instanceof Double) {
            return ((Double) value).intValue();
        } else if (value instanceof Float) {
            return ((Float) value).intValue();
        } else {
            // Every type not handled above must be a String; a Long, for example, fails this cast
            // with ClassCastException.
            return (int) NumberParser.parseDouble((String) value);
        }
    }

    public static int parseIntOr(String s, int others) {
        if (s == null || s.length() == 0 || !isNumeric(s)) {
            return others;
        }
        double rv;
        try {
            rv = NumberParser.parseDouble(s);
        } catch (NumberFormatException e) {
            return others;
        }
        // The int cast truncates toward zero, so text parsed as 3.9 gives 3 and -3.9 gives -3.
        return (int) rv;
    }

    public static int mode(List<Integer> ints) {
        int mode = 0;
        if (ints == null || ints.size() == 0) {
            return mode;
        }
        // Sorting in place groups equal values into runs, and an unmodifiable list throws
        // UnsupportedOperationException here.
        Collections.sort(ints);
        int current = ints.get(0);
        int currentCounter = 1;
        mode = ints.get(0);
        int modeCounter = 1;

        for (int i = 1; i < ints.size(); i++) {
            if (ints.get(i) == current) {
                currentCounter++;
            } else {
                // A run must be strictly longer to replace the current mode, so ties go to the
                // smaller value: [3, 1, 3, 1] sorts to [1, 1, 3, 3] and returns 1.
                if (currentCounter > modeCounter) {
                    modeCounter = currentCounter;
                    mode = ints.get(i - 1);
                }
                current = ints.get(i);
                currentCounter = 1;
            }
        }
        // The last run never meets a change of value inside the loop, so it is compared here.
        if (currentCounter > modeCounter) {
            modeCounter = currentCounter;
            mode = ints.get(ints.size() - 1);
        }
        return mode;
    }

    public static double roundTo(double numberToRound, int decimals) {
        // Scales, rounds and scales back: 3.14159 with 2 decimals becomes 314.159, then 314, then
        // 3.14. The scaled value must fit in an int, because the long from Math.round is narrowed.
        return (double) ((int) Math.round(numberToRound * Math.pow(10, decimals))) / Math.pow(10, decimals);
    }

    public static float sumRange(float[] array, int start, int end) {
        float rv = 0;
        // Start is inclusive and end exclusive; start at or past end returns 0.
        for (int i = start; i < end; i++) {
            rv += array[i];
        }
        return rv;
    }

    public static Double toDouble(Number value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Float) {
            return (Float) value * 1.0;
        } else if (value instanceof Integer) {
            return (Integer) value * 1.0;
        } else if (value instanceof Long) {
            return (Long) value * 1.0;
        } else {
            // A null value reaches this line and throws NullPointerException at getClass; other
            // Number types, such as Short, log an error and give 0.
            AppLog.error(TAG, "Invalid data type " + value.getClass());
            return 0d;
        }
    }

    /**
     * Returns a positive long, where the int is cast as an unsigned 4-byte integer.
     *
     * @param value an integer value that should be treated as unsigned.
     * @return a positive long, where the int is cast as an unsigned 4-byte integer.
     */
    public static Long toUnsignedLong(int value) {
        // Masking with the low 32 bits after widening drops the sign extension, so -1 becomes
        // 4294967295.
        return value & 0xffffffffL;
    }

}
