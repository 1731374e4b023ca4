/*
 * Root qualifier of a Checker Framework type hierarchy that NameList and StringList extend,
 * applied by default to type uses with no qualifier from this hierarchy.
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

@SubtypeOf({})
@TargetLocations(
        value = {
                TypeUseLocation.EXPLICIT_LOWER_BOUND,
                TypeUseLocation.EXPLICIT_UPPER_BOUND
        }
)
@org.checkerframework.framework.qual.DefaultQualifierInHierarchy
@InvisibleQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface DefaultTypeMarker {

}
