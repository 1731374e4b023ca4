package app.trace;

/**
 * Turns a stack trace into the frames to report.
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] elements);
}
