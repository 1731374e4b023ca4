/*
 * Static logging facade over android.util.Log. setup() stores a tag prefix, a lookup tag for
 * Log.isLoggable and a minimum level. Every message passes through logAtWithException, which
 * prints it when either threshold allows and copies INFO and higher messages to the Crashlytics
 * log. The formatted variants build their text with Locale.US, and warn/error append the caller
 * location at VERBOSE level. getTag bakes in the prefix current at the time of the call, so
 * setup() must run before classes build their static TAG fields.
 */
package org.lansaza.lib;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class AppLog {

    /**
     * Max tag length for debug tags.
     */
    private static final int MAX_TAG_LENGTH = 23;
    private static String tagPrefix = "";
    /**
     * Lower values log more. Android orders VERBOSE < DEBUG < INFO < WARN < ERROR < ASSERT, so the
     * DEBUG default suppresses only verbose output.
     */
    private static int logLevel = Log.DEBUG;
    private static String logTag = "";

    private AppLog() {

    }

    public static void debug(String tag, String format, Object... args) {
        if (isDebugEnabled()) {
            logFormattedAt(Log.DEBUG, tag, format, args);
        }
    }

    public static boolean isDebugEnabled() {
        return logLevel <= Log.DEBUG;
    }

    public static void error(String tagName, String throwable) {
        logAt(Log.ERROR, tagName, throwable + getCallerLocation());
    }

    public static void errorWithException(String tagName, String throwable, Throwable exception) {
        logAtWithException(Log.ERROR, tagName, throwable + getCallerLocation(), exception);
    }

    /**
     * Returns an empty string unless the level is exactly VERBOSE. At VERBOSE it takes up to four
     * stack frames ending before index 8; with 20 frames that is indices 4 to 7. The frames are
     * formatted as "File:line", joined with commas, stripped of ".java" and wrapped in brackets.
     */
    public static @NonNull
    String getCallerLocation() {
        String loggerWhere = "";
        if (logLevel == Log.VERBOSE) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            StringBuilder stackTrace = new StringBuilder();
            final int end = Math.min(8, ste.length);
            final int start = Math.max(0, end - 4);
            for (int i = start; i < end; i++) {
                stackTrace.append(ste[i].getFileName());
                stackTrace.append(":");
                stackTrace.append(ste[i].getLineNumber());
                if (i != end - 1) {
                    stackTrace.append(", ");
                }
            }
            loggerWhere = " [" + stackTrace.toString().replaceAll("\\.java", "") + "]";
        }
        return loggerWhere;
    }

    public static void info(String tag, String str) {
        logAt(Log.INFO, tag, str);
    }

    public static void infoFormatted(String tag, String format, Object... args) {
        logFormattedAt(Log.INFO, tag, format, args);
    }

    public static void setup(String logTag, String tagName, int logLevel) {
        AppLog.tagPrefix = tagName;
        AppLog.logTag = logTag;
        setLevel(logLevel);
    }

    private static void logAt(int logLevel, String tagName, String str) {
        logAtWithException(logLevel, tagName, str, null);
    }

    public static void logAtWithException(int logLevel, String tagName, String str, Throwable exception) {
        // Printing is enabled either by the configured minimum level or by the system log property
        // for logTag. An exception's stack trace is printed as a second entry.
        if (AppLog.logLevel <= logLevel || Log.isLoggable(logTag, logLevel)) {
            Log.println(logLevel, tagName, str);
            if (exception != null) {
                Log.println(logLevel, tagName, Log.getStackTraceString(exception));
            }
        }
        // Runs regardless of the print check, so INFO and higher messages reach Crashlytics even
        // when they are not printed. Any exception thrown by Crashlytics is swallowed.
        if (logLevel >= Log.INFO) {
            try {
                String levelName = levelName(logLevel);
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(levelName + "/" + tagName + " " + str);
            } catch (Exception ignored) {
            }
        }
    }

    private static void logFormattedAt(int logLevel, String tagName, String format, Object... args) {
        try {
            String str = String.format(Locale.US, format, args);
            logAt(logLevel, tagName, str);
        } catch (Exception e) {
            warnWithException("KLOG", "Format error", e);
        }
    }

    private static String levelName(int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
        }
        return "?";
    }

    public static @NonNull
    String getTag(@Nullable Class tagClass) {
        return tagClass != null ? buildTag(tagClass.getSimpleName()) : "";
    }

    private static @NonNull
    String buildTag(String tag) {
        // Keeps the first 22 characters of a long class name and then adds the prefix, so a
        // 30-character name becomes 22 characters plus the prefix.
        if (tag.length() > MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH - 1);
        }
        return tagPrefix + tag;
    }

    public static void setLevel(int logLevel) {
        AppLog.logLevel = logLevel;
    }

    public static void verbose(String tag, String format, Object... args) {
        if (isVerboseEnabled()) {
            logFormattedAt(Log.VERBOSE, tag, format, args);
        }
    }

    public static boolean isVerboseEnabled() {
        return logLevel <= Log.VERBOSE;
    }

    public static void warn(String tag, String str) {
        logAt(Log.WARN, tag, str + getCallerLocation());
    }

    public static void warnWithException(String tag, String throwable, Throwable exception) {
        logAtWithException(Log.WARN, tag, throwable + getCallerLocation(), exception);
    }


}
