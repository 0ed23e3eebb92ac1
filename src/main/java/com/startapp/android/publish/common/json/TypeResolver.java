package com.startapp.android.publish.common.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a class mapped by JsonMapper: the JSON key that names the subclass to build and the package prefix of that
 * name, or that the superclass's fields are mapped too.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeResolver {
    /**
     * Empty means no type key, so the annotated class itself is built.
     */
    String typeKey() default "";

    String classPrefix() default "";

    /**
     * FieldJsonWriter adds only the direct superclass's declared fields.
     */
    boolean includeSuperclassFields() default false;
}
