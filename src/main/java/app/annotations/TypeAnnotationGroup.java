/*
 * Bottom qualifier of the DefaultTypeMarker hierarchy. Listing both NameList and StringList in
 * @SubtypeOf makes it a subtype of each, so it fits wherever either one is expected.
 */
package app.annotations;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.checkerframework.framework.qual.InvisibleQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * It can be written only on explicit lower and upper bounds, and InvisibleQualifier hides it from
 * printed types.
 */
@SubtypeOf(
        value = {
                NameList.class,
                StringList.class
        }
)
@TargetLocations(
        value = {
                TypeUseLocation.EXPLICIT_LOWER_BOUND,
                TypeUseLocation.EXPLICIT_UPPER_BOUND
        }
)
@InvisibleQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeAnnotationGroup {


}
