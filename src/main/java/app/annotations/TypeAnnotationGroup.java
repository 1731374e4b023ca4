package app.annotations;

import c9.f0_2;
import c9.g0_2;
import c9.i0_2;
import c9.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no members. Its own annotations list NameList and StringList, and it applies to type uses
 * and type parameters.
 */
@f0_2(
        value = {
                NameList.class,
                StringList.class
        }
)
@g0_2(
        value = {
                i0_2.EXPLICIT_LOWER_BOUND,
                i0_2.EXPLICIT_UPPER_BOUND
        }
)
@q_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeAnnotationGroup {


}
