/*
 * Declares a memberless marker, tagged with three meta-package annotations, that can be used on
 * type uses and type parameters.
 */
package markers;

import meta.QualifierMeta;
import meta.ValuesMeta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValuesMeta({})
@meta.MarkerMeta
@QualifierMeta
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface SourceTypeUseMarker {}
