package app.scheduler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify which Scheduler the annotated code uses.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
public @interface SchedulerSupport {
    /**
     * Specifies that no further details can be provided about on which scheduler some piece of code runs.
     */
    public static final String NONE = "none";

    /**
     * The annotated class or method uses a custom scheduler.
     */
    public static final String CUSTOM = "custom";

    /**
     * The class or method uses the computation scheduler.
     */
    public static final String COMPUTATION = "io.reactivex:computation";

    /**
     * The class or method uses the io scheduler.
     */
    public static final String IO = "io.reactivex:io";

    /**
     * The class or method uses the new-thread scheduler.
     */
    public static final String NEW_THREAD = "io.reactivex:new-thread";

    /**
     * The class or method uses the trampoline scheduler.
     */
    public static final String TRAMPOLINE = "io.reactivex:trampoline";

    /**
     * The class or method uses the single scheduler.
     */
    public static final String SINGLE = "io.reactivex:single";

    /**
     * Identifies which scheduler(s) the annotated piece of code is using.
     */
    String value();
}
